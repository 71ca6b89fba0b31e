package com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.client;

import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.client.property.ConfigProperty;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.model.ScriptRunnerSQSResult;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.util.JaxbEncoder;
import com.zenlatix.ds.kernel.modules.mgr.scriptrunner_amazonsqs.common.util.StringUtil;

import java.io.File;
import java.io.IOException;

import javax.xml.bind.JAXBException;

/**
 * Response Message I/O
 */
public final class ResponseIO {

    private ResponseIO() {
        throw new AssertionError();
    }

    /**
     * The path is fixed when the class loads, so ConfigProperty must be able to supply the exec
     * directory by then.
     */
    private static final String TMP_DIR = ConfigProperty.getExecDir() + File.separator + ".result_tmp";

    /**
     * File handshake: the result file is written first, then an empty ".sin" file marks it as
     * complete, so a reader never parses a half-written file.
     */
    static final class ResultFileObserver {

        private static File resultFile(String senderId) {
            return new File(TMP_DIR + File.separator + senderId);
        }

        private static File signFile(String senderId) {
            return new File(TMP_DIR + File.separator + senderId + ".sin");
        }

        /**
         * [Step1] Resolve the result file for the sender.
         */
        static File prepareResultFile(String senderId) throws IOException {
            File file = resultFile(senderId);

            return file;
        }

        /**
         * [Step2] Sign: ready to read the sames file as [Step1]
         */
        static void setReadyToRead(String senderId) throws IOException {
            // check the result file has been prepared.
            if (!resultFile(senderId).exists()) {
                throw new IllegalStateException("result file not prepared.");
            }
            // lock acquire. create a dedicated signature file whether exists.
            if (!signFile(senderId).createNewFile()) {
                // the signfile already exists.
                throw new IOException("file already exist.");
            }
        }

        /**
         * [Step3] readable file signature check.
         */
        static boolean isReadyToRead(String senderId) {
            // the file available when the signfile exists.
            return signFile(senderId).exists();
        }

        /**
         * Deletes the marker first, so a new reply for the same ID cannot be seen as ready
         * alongside a partly deleted result.
         */
        static void cleanup(String senderId) {
            try {
                signFile(senderId).delete();
            } catch (Exception e) {
                Logger.getLoggerInstance().info("tmpfile cleanup failed.");
            }
            try {
                resultFile(senderId).delete();
            } catch (Exception e) {
                Logger.getLoggerInstance().info("tmpfile cleanup failed.");
            }
        }
    }

    /**
     * Get Message. If no message, return null. However, if any errors occurs
     * during get a message, throw IOException.
     *
     * @param senderId
     *            A key to retreive the response from the AWS SQS.
     *
     * @return Received message object
     * @throws IOException
     *             Read failure
     */
    public static ScriptRunnerSQSResult getResult(String senderId) throws IOException {

        if (StringUtil.isBlank(senderId)) {
            throw new IllegalArgumentException("sender id is blank.");
        }
        // Rejects IDs such as ones containing ".." or separators that would resolve outside the
        // tmp directory.
        checkInsideTmpDir(senderId);

        // Make sure the tmp directory exists.
        File tmpDir = new File(TMP_DIR);
        if (!tmpDir.isDirectory()) {
            if (!tmpDir.mkdir()) {
                throw new IOException(Messages.getString("ResponseIO.FailedCreateNewDir"));
            }
        }

        if (ResultFileObserver.isReadyToRead(senderId)) {
            try {
                return JaxbEncoder.toObjectFromFile(ResultFileObserver.resultFile(senderId).getPath(), ScriptRunnerSQSResult.class);
            } finally {
                // Both files are removed even if parsing fails, so a bad result is read at most
                // once.
                ResultFileObserver.cleanup(senderId);
            }
        }
        return null;
    }

    /**
     * Put Message
     *
     * @param senderId
     *            Unique ID which is a key for response
     * @param result
     *            Result object
     */
    public static void writeResponseMessage(String senderId, ScriptRunnerSQSResult result) throws IOException, JAXBException {

        if (StringUtil.isBlank(senderId)) {
            throw new IllegalArgumentException("sender id is blank.");
        }
        checkInsideTmpDir(senderId);

        // Make Tmp directory.
        new File(TMP_DIR).mkdir();

        // step 1
        File resultFile = ResultFileObserver.prepareResultFile(senderId);

        JaxbEncoder.toFile(result, resultFile);

        // step 2
        ResultFileObserver.setReadyToRead(senderId);
    }

    private static void checkInsideTmpDir(String senderId) throws IOException {

        File base = new File(TMP_DIR).getCanonicalFile();
        File parent = ResultFileObserver.resultFile(senderId).getCanonicalFile().getParentFile();
        // The resolved file must sit directly in TMP_DIR; nested subpaths are rejected as well.
        if (parent == null || !parent.equals(base)) {
            throw new IOException("invalid sender id.");
        }
    }

    /**
     * Remove tmp directory and files.
     */
    public static void cleanup() {

        File dir = new File(TMP_DIR);
        if (dir.exists()) {
            // listFiles returns null if the directory cannot be read, so this loop would throw;
            // subdirectories that are not empty also stay in place.
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }
    }
}
