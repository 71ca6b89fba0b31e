/*
 * Used for uploads. createTargetPathname turns each source file found under a source Pathname into
 * its destination Pathname. When the destination is a directory, the file keeps its path relative
 * to the source directory. The rmdir, dele, cwd and mkdir hooks pass their path straight to the
 * FTP client from getClient.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPClient;
import com.zenlatix.ds.dp.modules.adapter.ftp.FTPSchemaConfiguration;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

/**
 * 転送先リソースへデータを挿入するアダプターです。
 *
 */
public class PutFTPDataExecutor extends FTPAdapterExecutor {
    
    /**
     * コンストラクタ
     * @param client FTPクライアント
     * @param context オペレーションコンテキスト
     * @param conf オペレーション設定
     * @param schemaConfiguration スキーマ設定
     */
    public PutFTPDataExecutor(FTPClient client, OperationContext context, OperationConfiguration conf,
			FTPSchemaConfiguration schemaConfiguration) {
    	super(client,context,conf,schemaConfiguration);
    }
    
    protected Pathname createTargetPathname(Pathname from, FileInfo info, Pathname to, LoggingContext log) throws Exception {
        Pathname toFile = to;
        if (toFile.isDirectory()) {
            String targetPath = getTargetPath(from, info, log);
            String toPath = toFile.getPathname();
            // Pathname strips a trailing slash from any path longer than one character, so this
            // test is true only for the root: "/" with sub/a.txt gives /sub/a.txt, while /pub
            // gives /pub/sub/a.txt.
            String targetToPath = (toPath.endsWith("/")) ? toPath + targetPath : toPath + '/' + targetPath;
            toFile = to.getPathname(targetToPath);
        }
        return toFile;
    }
    
    /**
     * ターゲットファイルのパスを取得します。
     */
    private String getTargetPath(Pathname base, FileInfo info, LoggingContext log) throws Exception {
        String abs = info.getAbsolutePath();
        // A directory source uses its own path as the prefix, and a file source uses its parent
        // with a trailing slash. Source /home/data with file /home/data/sub/a.txt yields
        // sub/a.txt; source /home/data/a.txt gives prefix /home/data/ and a.txt.
        String dir = base.isDirectory() ? base.getPathname() : base.getBaseDirectory();
        if (abs.startsWith(dir)) {
            String path = abs.substring(dir.length());
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            return path;
        } else {
            // A file whose path does not begin with the source prefix has no relative path, so the
            // transfer stops here.
            throw new IllegalStateException("couldn't get target path : \n\tbase dir : " + dir + "\tpath : " + abs);
        }
    }
    
    /**
     * ディレクトリの削除をします。
     * @param absolutePath 絶対パス
     * @param log ログ出力
     */
    protected void rmdir(String absolutePath, LoggingContext log) throws Exception {
    	getClient().rmdir(absolutePath);
    }

    protected void dele(String absolutePath, LoggingContext log) throws Exception {
    	getClient().dele(absolutePath);
    }

    protected void cwd(String baseDir, LoggingContext log) throws Exception {
    	getClient().cwd(baseDir);
    }

    protected void mkdir(String baseDir, LoggingContext log) throws Exception {
    	getClient().mkdir(baseDir);
    }
}
