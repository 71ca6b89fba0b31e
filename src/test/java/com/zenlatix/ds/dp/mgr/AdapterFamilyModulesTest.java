/*
 * Loads Oracle and Lotus Domino adapter modules through DBAdapterTestSupport over a temporary root
 * and checks which operations and resources each one reports. A new support object is built over
 * the fresh directory before each test and closed after it. The licence test names six modules,
 * while the Oracle tests list only the names their connection resources allow without the JDBC
 * driver.
 */
package com.zenlatix.ds.dp.mgr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.dp.modules.adapter.db.oracle.OracleAdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.db.oracle12cr2.Oracle12cR2AdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.db.xa_oracle12cr2.XAOracle12cR2AdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.lotusdomino.LotusDominoAdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.lotusdomino80.LotusDomino80AdapterModuleComponent;
import com.zenlatix.ds.dp.modules.adapter.lotusdomino85.LotusDomino85AdapterModuleComponent;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The family modules of the Oracle and Lotus Domino adapters (oracle_adapter, lotusdomino_adapter)
 * are loaded from their META-INF/module.properties like their version modules: they offer the
 * operations and no resources, the version modules the connection resource and no operations, and
 * without a licence the manager loads none of them. No database or Domino server is needed.
 */
class AdapterFamilyModulesTest {

	@TempDir
	Path root;

	private DBAdapterTestSupport modules;

	@BeforeEach
	void setUp() {
		// Built with the Oracle 12cR2 module and oracle_adapter as name and class pairs; the other
		// modules are named in each assertion call.
		modules = new DBAdapterTestSupport(root, "oracle12cr2_adapter", Oracle12cR2AdapterModuleComponent.class,
				"oracle_adapter", OracleAdapterModuleComponent.class);
	}

	@AfterEach
	void tearDown() throws Exception {
		modules.close();
	}

	@Test
	void withoutALicenceTheManagerLoadsNoOracleOrDominoModule() throws Exception {
		// Each call gives the module name, its component class, and the product label the licence
		// check is expected to name.
		modules.assertNotLoadedWithoutALicence("oracle_adapter", OracleAdapterModuleComponent.class, "Oracle Adapter");
		modules.assertNotLoadedWithoutALicence("oracle12cr2_adapter", Oracle12cR2AdapterModuleComponent.class, "Oracle Adapter");
		modules.assertNotLoadedWithoutALicence("xa_oracle12cr2_adapter", XAOracle12cR2AdapterModuleComponent.class,
				"Oracle Adapter");
		modules.assertNotLoadedWithoutALicence("lotusdomino_adapter", LotusDominoAdapterModuleComponent.class,
				"Lotus Domino Adapter");
		modules.assertNotLoadedWithoutALicence("lotusdomino80_adapter", LotusDomino80AdapterModuleComponent.class,
				"Lotus Domino Adapter");
		modules.assertNotLoadedWithoutALicence("lotusdomino85_adapter", LotusDomino85AdapterModuleComponent.class,
				"Lotus Domino Adapter");
	}

	@Test
	void theOracleVersionModulesOfferNoOperationsAndTheAdapterModuleTheOperations() throws Exception {
		// (the version modules' connection resources need the Oracle JDBC driver, which is not on
		// the test class path)
		assertEquals(List.of(), modules.operationNames("oracle12cr2_adapter", Oracle12cR2AdapterModuleComponent.class));
		assertEquals(List.of(), modules.operationNames("xa_oracle12cr2_adapter", XAOracle12cR2AdapterModuleComponent.class));
		assertEquals(List.of(), modules.resourceNames("oracle_adapter", OracleAdapterModuleComponent.class));
		// assertEquals on lists compares order, so the operations must come back in exactly this
		// order.
		assertEquals(List.of("get_table_data", "execute_select_query", "put_table_data", "execute_update_query",
				"execute_procedure_query", "put_table_by_loader"),
				modules.operationNames("oracle_adapter", OracleAdapterModuleComponent.class));
	}

	@Test
	void theDominoVersionModulesOfferTheConnectionAndTheAdapterModuleTheOperations() throws Exception {
		// Both Domino version modules report the single resource "notes" and no operations.
		assertEquals(List.of("notes"), modules.resourceNames("lotusdomino80_adapter", LotusDomino80AdapterModuleComponent.class));
		assertEquals(List.of(), modules.operationNames("lotusdomino80_adapter", LotusDomino80AdapterModuleComponent.class));
		assertEquals(List.of("notes"), modules.resourceNames("lotusdomino85_adapter", LotusDomino85AdapterModuleComponent.class));
		assertEquals(List.of(), modules.operationNames("lotusdomino85_adapter", LotusDomino85AdapterModuleComponent.class));
		assertEquals(List.of(), modules.resourceNames("lotusdomino_adapter", LotusDominoAdapterModuleComponent.class));
		assertEquals(List.of("notes_formula", "get_view_data", "search_full_text", "put_form_data"),
				modules.operationNames("lotusdomino_adapter", LotusDominoAdapterModuleComponent.class));
	}
}
