/*
 * Builds the shared model behind the HULFT trigger pages: a validated job ID field, a one-column
 * job table, and the executer that queries HULFT through the data processing connection manager.
 * Each change of the job ID runs a lookup whose result lines replace the table rows, and a failed
 * lookup empties the table. New rows carry the runner key and this trigger's ID, which is
 * generated and cached on first use. The delete button is enabled only on rows carrying that ID.
 * setReferenceName should be called before the job ID changes, since each lookup sends the stored
 * reference name.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.hulft;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeEvent;
import com.zenlatix.ds.client.common.model.field.FieldValueChangeListener;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.gui.comp.GenericCellEditor;
import com.zenlatix.ds.gui.comp.TablePane;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.hulft.common.HulftTrigger;
import com.zenlatix.ds.trigger.hulft.common.HulftUtilAdapterExecuter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class HulftTriggerCommonComponents {

    private static final int START_OF_LETTER_OR_DEGIT_OR_SYMBOLS = 0x21; /* ! */
    private static final int END_OF_LETTER_OR_DEGIT_OR_SYMBOLS = 0x7e; /* ~ */

    /**
     * Marker that tags rows added through this table; the token after it is the owning trigger ID.
     */
    private static final String KEY_HULFTRUNNER = "HulftScriptRunner";

    /**
     * Cached trigger ID, taken from the trigger at construction or filled in by getGID while it is
     * empty.
     */
    private String triggerId;
    private HulftTrigger trigger;
    /**
     * Sent with each job lookup; it stays null until setReferenceName is called.
     */
    private String reference_name;
    private HulftUtilAdapterExecuter hulftapiExecuter;

    // Definition
    private StringField jobIdField;
    private DefaultTableModel jobTableModel;
    private TablePane jobTablePane;
    private String[] columns;
    private GenericCellEditor cellEditor;
    private JTextField textfield;

    /**
     * Creates the components shared by the HULFT trigger pages.
     * 
     * @param services
     * @param trigger
     * @throws Exception
     */
    public HulftTriggerCommonComponents(Services services, HulftTrigger trigger) throws Exception {

        // Only services is checked; trigger may be null when a new trigger is being created.
        Assert.notNull(services, "services");
        this.trigger = trigger;

        StudioService studioService = services.find(StudioService.class);
        DataSpiderShell shell = studioService.getStudioContext().getShell();
        DataProcessingConnectionManager dpcMgr 
                = shell.getProxy(DataProcessingConnectionManager.class);
        hulftapiExecuter = new HulftUtilAdapterExecuter(dpcMgr);

        // JOBID
        jobIdField = new StringField("JOBID");
        // Set before the listener and validator are registered, so this initial empty value
        // reaches neither of them.
        jobIdField.setValue("");
        jobIdField.addFieldValueChangeListener(new JobIdValueChangeListener());
        jobIdField.addFieldValueValidator(new FieldValueValidator() {
            // Accepts only a non-empty value of at most 50 bytes in the platform default encoding,
            // with every char between the two bounds, which is printable ASCII without space. For
            // example "JOB_01" passes, "JOB 01" fails at the space (0x20), and any non-ASCII
            // letter fails the range check.
            public Status validate(Object newValue) {

                if (newValue == null
                        || newValue.equals("")) {
                    return new  Status(Status.ERROR, Messages.getString("HulftTriggerCommonComponents.jobid.required"));
                }

                String newJobId = (String) newValue;
                if (newJobId == null
                        || newJobId.getBytes().length > 50) {
                	return new Status(Status.ERROR, Messages.getString("HulftTriggerCommonComponents.invalid.jobid"));
                }

                for (char ch : newJobId.toCharArray()) {
                    if (START_OF_LETTER_OR_DEGIT_OR_SYMBOLS > ch
                            || END_OF_LETTER_OR_DEGIT_OR_SYMBOLS < ch) {
                    	return new Status(Status.ERROR, Messages.getString("HulftTriggerCommonComponents.invalid.jobid"));
                    }
                }
                return Status.STATUS_OK;
            }
        });

        // Evaluates the initial empty value, so the field starts with the required error until a
        // job ID is entered.
        jobIdField.setStatus(jobIdField.calculateStatus(jobIdField.getValue()));

        // TriggerID
        triggerId = (trigger != null) ? trigger.getTriggerId() : "";

        // JobTable
        jobTablePane = new JobTablePane(true);
        // Installs the model, the read-only cell editor and the selection listener on the pane
        // just created.
        setJobTablePane(jobTablePane);
    }

    @SuppressWarnings("serial")
    private class JobTablePane extends TablePane {
        public JobTablePane(boolean buttonFlag) {
            super(buttonFlag);
        }

        /**
         * Every cell of a new row gets "HulftScriptRunner <id>" from getGID, so for a new trigger
         * the ID is generated the first time a row is added.
         */
        protected String[] getNewRowData(int columnCount) {
            String[] newRowData = new String[columnCount];
            Arrays.fill(newRowData, KEY_HULFTRUNNER + " " + getGID());
            return newRowData;
        }
    }

    /**
     * Return the trigger id, generating a new one if none is set yet.
     * 
     * @return trigger id
     */
    public String getGID() {
        // Prefers the cached ID, then the trigger's own non-empty ID, and otherwise a fresh
        // GID.nextID(). The chosen value is cached, so later rows and the delete check see the
        // same ID.
        String gid = "";
        if (triggerId != null && !triggerId.equals("")) {
            gid = triggerId;
        } else {
            // In case trigger is already exists,
            // get trigger id
            if (trigger != null && !trigger.getTriggerId().equals("")) {
                gid = trigger.getTriggerId();
            } else {
                gid = GID.nextID();
            }
            triggerId = gid;
        }
        return gid;
    }

    private void setJobTablePane(TablePane jobTablePane) {
        columns = new String[] { Messages.getString("page.job.table.column.title") };
        // Starts with no rows and one titled column; setJobTableValue later replaces the data
        // using the same columns.
        jobTableModel = new DefaultTableModel(new String[][] {}, columns);
        jobTablePane.setModel(jobTableModel);

        textfield = new JTextField();
        // The editor's text field is not editable, so cell text cannot be changed through it.
        textfield.setEditable(false);

        cellEditor = new GenericCellEditor(textfield);
        jobTablePane.setCellEditor(cellEditor);

        jobTablePane.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {

                // An existing trigger uses its stored ID. A new one uses the cached ID, which
                // stays empty until getGID has run.
                String triggerid = "";
                if (trigger == null) {
                    triggerid = triggerId;
                } else {
                    triggerid = trigger.getTriggerId();
                }
                TableModel tableModel = jobTablePane.getModel();

                // With no row selected, the listener returns and the button state is left as it
                // was.
                if (jobTablePane.getSelectedRow() == -1) {
                    return;
                }

                // check trigger id
                Object value = tableModel.getValueAt(jobTablePane.getSelectedRow(), 0);
                // Example: the row "HulftScriptRunner abc" splits into "HulftScriptRunner" and
                // "abc", and the token after the key is compared with the trigger ID. Delete is
                // enabled for trigger "abc" and disabled for other triggers' rows or rows without
                // the key. An empty trigger ID never matches.
                if (value.toString().indexOf(KEY_HULFTRUNNER) != -1) {
                    String[] splitVal = value.toString().split(" ");
                    for (int j = 0; j < splitVal.length; j++) {
                        if (splitVal[j].indexOf(KEY_HULFTRUNNER) != -1
                                && (j + 1) < splitVal.length) {
                            String tmpTriggerId = splitVal[j + 1];
                            if (!triggerid.equals("")
                                    && tmpTriggerId.trim().equals(triggerid)) {
                                jobTablePane.setDeleteButtonEnabled(true);
                                return;
                            }
                        }
                    }
                }
                jobTablePane.setDeleteButtonEnabled(false);
            }
        });
    }

    private class JobIdValueChangeListener implements FieldValueChangeListener {
        public void fieldValueChanged(FieldValueChangeEvent e) {
            String jobId = jobIdField.getValueAsString();
            try {
                Map<String, String> inputMap = new HashMap<String, String>();
                // Command type 2 is sent as the string "2", together with the current job ID and
                // reference name.
                inputMap.put("CMDTYPE", String
                        .valueOf(2));
                inputMap.put("JOBID", jobId);
                inputMap.put("REFERENCE_NAME", reference_name);

                Map<String, List<String>> resultMap = hulftapiExecuter.execute(inputMap);

                List<String> resultList = resultMap.get("RESULT_LIST");
                List<String> cleansedResultList = new ArrayList<String>();
                // Each result line loses at most one leading space; for example "  cmd" becomes "
                // cmd".
                for (String result : resultList) {
                    if (result.startsWith(" ")) {
                        result = result.substring(1);
                    }
                    cleansedResultList.add(result);
                }
                String[] jobContentsList = cleansedResultList.toArray(new String[] {});
                setJobTableValue(jobContentsList);

            } catch (Exception ex) {
                // Any exception, whether from the lookup or from reading its RESULT_LIST, clears
                // the table instead of propagating.
                setJobTableValue(new String[] {});
            }
        }
    }

    // Hulft Api Executer
    public HulftUtilAdapterExecuter getHulftApi() {
        return hulftapiExecuter;
    }

    // JobId
    public StringField getJobIdField() {
        return jobIdField;
    }

    public String getTriggerIdValue() {
        return triggerId;
    }

    // table model
    public DefaultTableModel getJobTableModel() {
        return jobTableModel;
    }

    // Table Pane
    public TablePane getJobTablePane() {
        return jobTablePane;
    }

    // Table Column
    public String[] getJobTableColumn() {
        return columns;
    }

    // Value Setter
    public void setJobIdValue(String value) {
        jobIdField.setValue(value);
    }

    /**
     * Each string becomes one single-column row, in order; an empty array leaves the table with no
     * rows.
     */
    public void setJobTableValue(String[] value) {
        String[][] jobcommandlist = new String[value.length][1];

        for (int i = 0; i < value.length; i++) {
            jobcommandlist[i][0] = value[i];
        }
        jobTableModel.setDataVector(jobcommandlist, columns);

    }

    /**
     * Call before the job ID changes, because each lookup reads this value at the moment it runs.
     */
    public void setReferenceName(String reference_name) {
        this.reference_name = reference_name;
    }

}
