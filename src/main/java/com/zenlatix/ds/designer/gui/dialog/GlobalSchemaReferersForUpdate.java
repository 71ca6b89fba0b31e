/*
 * Extends the referer search with the data an update dialog needs. Each row becomes a
 * MapperForUpdate carrying the project's writability, the script's lock owner, a lock state judged
 * against the login user, and a mutable update result. The only change to the search itself is the
 * createMapper override.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.designer.gui.dialog.GlobalSchemaReferersHelpers.RefererTableModel;
import com.zenlatix.ds.designer.model.MapperModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.gs.MapperUpdateResult.Code;

class GlobalSchemaReferersForUpdate extends GlobalSchemaReferers {

    private final String loginUser;

    GlobalSchemaReferersForUpdate(
            String referentName,
            RefererTableModel model,
            boolean teamDevelopmentEnabled,
            String loginUser) {
        super(referentName, model, teamDevelopmentEnabled);
        this.loginUser = loginUser;
    }

    @Override
    protected Mapper createMapper(MapperModel mapper) {
        // loginUser is passed into each row, so its lock state is decided once, when the row is
        // built.
        return new MapperForUpdate(mapper, referentName, loginUser);
    }

    static class MapperForUpdate extends Mapper {

        private final String writableLabel;
        private final String lockOwner;

        private final boolean writable;
        private final boolean locked;

        /**
         * Starts as Code.DEFAULT and is replaced through setResult; it is the only field that
         * changes after construction.
         */
        private Code result;

        MapperForUpdate(MapperModel model, String referentName, String loginUser) {
            super(model, referentName);
            ProjectModel project = model.getParentProject();
            ScriptModel script = model.getParentScript();
            boolean writable = project.isWritable();
            writableLabel = getWritableLabel(writable);
            lockOwner = getLockOwner(script);
            this.writable = writable;
            // Locked means someone other than loginUser holds the lock, and an empty owner means
            // no lock. If the owner lookup failed, the fallback label is compared like any other
            // name.
            locked = !lockOwner.isEmpty() && !lockOwner.equals(loginUser);
            result = Code.DEFAULT;
        }

        String getWritableLabel() {
            return writableLabel;
        }

        String getLockOwner() {
            return lockOwner;
        }

        Code getResult() {
            return result;
        }

        void setResult(Code result) {
            this.result = result;
        }

        @Override
        boolean isWritable() {
            return writable;
        }

        @Override
        boolean isLocked() {
            return locked;
        }

        private static String getWritableLabel(boolean writable) {
            return writable
                    ? Messages.getString("GlobalSchemaReferersForUpdate.MapperForUpdate.Writable")
                    : Messages.getString("GlobalSchemaReferersForUpdate.MapperForUpdate.Unwritable");
        }

        /**
         * Returns the lock owner, "" when getOwner returns null, or a localized unknown-owner
         * label when reading the lock throws.
         */
        private static String getLockOwner(ScriptModel script) {
            try {
                String lockOwner = script.getEntryLock().getOwner();
                return lockOwner == null ? "" : lockOwner;
            } catch (Exception e) {
                Res.designer().warn(
                        Messages.getString("GlobalSchemaReferersForUpdate.MapperForUpdate.LockOwner.Get.Failure", script.getName()), e);
            }
            return Messages.getString("GlobalSchemaReferersForUpdate.MapperForUpdate.LockOwner.Unknown");
        }
    }
}
