/*
 * Carries the parameters for one project upload: the upload kind, the local project directory and
 * the target repository path. The constructor rejects a null type, a null or non-directory file
 * and a null or blank repository path, and all three values are final with plain getters.
 */
package com.zenlatix.ds.studio.myapps.projects;

import com.zenlatix.ds.common.fw.Assert;

import java.io.File;

/**
 * プロジェクトアップロード時のパラメータ。
 */
public class ProjectUploadInfo {

	/**
	 * Upload kinds; the constructor requires one, and nothing in this class branches on its value.
	 */
	public enum Type {
		PR_DEFAULT,
		PR_OVERWRITE,
		PR_NEW_NAME,

		VS_COMMIT_TO,
		VS_NEW_PROJECT,
		;
	}


	private final Type		type;
	private final File		uploadFile;
	private final String	repositoryPath;

	/**
	 * コンストラクタ
	 * @param type アップロードのタイプ
	 * @param updateFile アップロードするプロジェクト
	 * @param repositoryPath リポジトリのパス
	 */
	public ProjectUploadInfo(Type type, File updateFile, String repositoryPath) {
		super();
		Assert.notNull(type, "type");
		Assert.notNull(updateFile, "uploadFile");
		// The project to upload must be an existing directory, not a single file.
		Assert.isTrue(updateFile.isDirectory(), "uploadFile.isDirectory()");
		Assert.notNullNorBlank(repositoryPath, "repositoryPath");
		this.type = type;
		uploadFile = updateFile;
		this.repositoryPath = repositoryPath;
	}

	/**
	 * アップロードタイプを返す
	 * @return アップロードタイプ
	 */
	public Type getType() {
		return type;
	}

	/**
	 * アップロードプロジェクトを返す
	 * @return アップロードプロジェクト
	 */
	public File getUploadFile() {
		return uploadFile;
	}

	/**
	 * プロジェクトのリポジトリパスを返す
	 * @return プロジェクトのリポジトリパス
	 */
	public String getRepositoryPath() {
		return repositoryPath;
	}

}
