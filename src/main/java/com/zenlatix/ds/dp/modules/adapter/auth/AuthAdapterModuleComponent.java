/*
 * Registers the authentication adapter module with the data-processing framework: it supplies
 * metadata carrying a localized label and hands out two resource factories, one for OAuth2 and one
 * for OpenID Connect, both built on the same module context.
 */
package com.zenlatix.ds.dp.modules.adapter.auth;

import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;

/**
 * 認証リソースモジュールコンポーネント.
 */
public class AuthAdapterModuleComponent extends AdapterModuleComponent {

  @Override
  public DataProcessingModuleComponentMetaData getMetaData() throws Exception {
    DataProcessingModuleComponentMetaData meta = new DataProcessingModuleComponentMetaData(this, getContext());
    meta.setLabel(Messages.getString("AuthAdapterModuleComponent.Module.Label")); //$NON-NLS-1$
    return meta;
  }

  @Override
  public ResourceFactory[] getResourceFactories() throws Exception {
    DataProcessingModuleContext context = getContext();
    // Each call builds a new array holding new factory instances; the OAuth2 factory comes first
    // and OpenID Connect second.
    return new ResourceFactory[] {
        new OAuth2ResourceFactory(context),
        new OpenIDConnectResourceFactory(context)
    };
  }
}
