/*
 * Generates two RSA key pairs, signs a short XML byte array with SHA256withRSA under the first,
 * and checks that DataSpiderLicenseManagerImpl.verify accepts only that content, signature and
 * public key together.
 */
package com.zenlatix.ds.kernel;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import org.junit.jupiter.api.Test;

/**
 * The licence signature check accepts only the exact signed bytes and only with the signer's key.
 */
class LicenseSignatureTest {

	@Test
	void onlyTheSignedContentWithTheSignersKeyVerifies() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair signer = generator.generateKeyPair();
		KeyPair other = generator.generateKeyPair();
		byte[] content = "<license/>".getBytes(StandardCharsets.UTF_8);
		Signature sig = Signature.getInstance("SHA256withRSA");
		sig.initSign(signer.getPrivate());
		sig.update(content);
		byte[] signature = sig.sign();

		assertTrue(DataSpiderLicenseManagerImpl.verify(content, signature, signer.getPublic()));
		assertFalse(DataSpiderLicenseManagerImpl.verify(content, signature, other.getPublic()));
		// Same XML meaning in different bytes, so verification works on raw bytes.
		assertFalse(DataSpiderLicenseManagerImpl.verify("<license></license>".getBytes(StandardCharsets.UTF_8), signature,
				signer.getPublic()));
		// A three-byte array is no RSA signature; verify must answer false here, not throw.
		assertFalse(DataSpiderLicenseManagerImpl.verify(content, new byte[] { 1, 2, 3 }, signer.getPublic()));
	}
}
