/*
 * Registers the file-operation adapter with the data-processing framework and decides which
 * operations it offers. checkLicense asks the LicenseManager obtained from the component context
 * to approve the module name together with a fixed list of permitted package types.
 * getOperationFactories asks the same manager about each operation separately and adds a factory
 * only for the operations it approves. The component supplies no resource factories, and its
 * metadata label comes from the resource texts.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * アダプタモジュールコンポーネント実装
 */
public class FileOperationComponentsModuleComponent extends
  AdapterModuleComponent {

  /** モジュールコンポーネント名 */
  private static final String MODULE_COMPONENT_NAME = "File Operation Adapter";

  /**
   * ライセンスを確認する。
   *
   * @throws Exception ライセンスが無い場合に投げられる
   */
  public void checkLicense() throws Exception {
    LicenseManager licenseManager = this.getContext()
        .getProxy(LicenseManager.class);
    // As the javadoc states, an exception propagates from here when no license is held, so callers
    // must not assume the component is usable after a failure.
    licenseManager.checkLicense(this.getModuleComponentName(),
      this.getPermittedPackageType());
  }


  /**
   * モジュールコンポーネント名を取得する
   * @return モジュールコンポーネント名
   */
  private String getModuleComponentName() {
    // モジュールコンポーネント名
    return MODULE_COMPONENT_NAME;
  }

  /**
   * 許可パッケージ種別を取得する
   *
   * @return 許可パッケージ種別
   */
  private int[] getPermittedPackageType() {
    // 許可パッケージ種別を設定する。
    int[] permittedPackageType = new int[] { 2, 4, 5 };
    return permittedPackageType;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DataProcessingModuleComponentMetaData getMetaData()
      throws Exception {
    DataProcessingModuleComponentMetaData meta = new DataProcessingModuleComponentMetaData(
        this, this.getContext());
    meta.setLabel(Res.getString(Res.FILE_OPERATION_TAB));
    return meta;
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public ResourceFactory[] getResourceFactories() throws Exception {
    // Returns an empty array, so this adapter contributes operations only and no resources.
    return new ResourceFactory[0];
  }


  /**
   * {@inheritDoc}
   */
  @Override
  public OperationFactory[] getOperationFactories() throws Exception {
    LicenseManager licenseManager = this.getContext()
        .getProxy(LicenseManager.class);
    List<OperationFactory> ofl = new ArrayList<>();

    // Each operation name is checked on its own, so any subset of the nine factories can be
    // returned, always in the order written here; these strings must match the names the license
    // manager uses.
    if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "new_file"))
      ofl.add(new NewFileOperationFactory());

    if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "make_directory"))
      ofl.add(new MakeDirectoryOperationFactory());

    if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "copy_file"))
      ofl.add(new CopyFileOperationFactory());

    if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "delete_file"))
      ofl.add(new DeleteFileOperationFactory());

    if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "move_file"))
      ofl.add(new MoveFileOperationFactory());
    if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "list_file"))
      ofl.add(new ListFileOperationFactory());
    if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "check_exist_file"))
        ofl.add(new CheckExistFileOperationFactory());
    if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "compress_file"))
        ofl.add(new CompressFileOperationFactory());
    if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "decompress_file"))
        ofl.add(new DecompressFileOperationFactory());

    // An empty list converts to an empty array, so when nothing is licensed the result is no
    // operations rather than an error.
    return ofl.toArray(new OperationFactory[0]);
  }

}
