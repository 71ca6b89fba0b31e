/*
 * Supplies an execute-query button editor for a property; table cell editing and rendering are not
 * provided. On a click, if the constraint's query refers to variables or SQL parameters, the user
 * enters their values in ExecuteQueryVariableInputDialog. The answers are stored on the
 * constraint, and the constraint is passed to the value holder. A query with neither kind of
 * placeholder is passed on as null. Results are handled by a DefaultActionResultListener.
 */
package com.zenlatix.ds.studio.pe.editor;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.dbmodel.DBQueryOperationUtil;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.spi.constraint.internal.ExecuteQueryActionConstraint;
import com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class ExecuteQueryActionFieldEditorFactory implements
        FieldConstraintEditorFactory {

    public JComponent createEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
        return new ExecuteQueryActionFieldEditor(valueHolder);
    }

    public TableCellEditor createCellEditor(Services services, PropertyValueHolder valueHolder) throws Exception {
        return null;
    }

    public TableCellRenderer createCellRenderer(Services services, PropertyValueHolder valueHolder) throws Exception {
        return null;
    }
    
    static class ExecuteQueryActionFieldEditor extends ActionFieldEditor {

        public ExecuteQueryActionFieldEditor(PropertyValueHolder valueHolder) throws Exception {
            super(valueHolder);
        }

        protected ActionListener createButtonActionListener() throws Exception {
            return new ActionListener() {

                public void actionPerformed(ActionEvent e) {

                    PropertyValueHolder valueHolder = getValueHolder();

                    try {
                        // The constraint is fetched from the value holder on every click rather
                        // than cached in the editor.
                        ExecuteQueryActionConstraint constraint = (ExecuteQueryActionConstraint) valueHolder.getConstraint();
                        String query = constraint.getQuery();
                        
                        // Either kind of placeholder is enough to open the dialog. Both name lists
                        // are then computed even if only one kind is present.
                        if (VariableUtil.isVariableIncluded(query) || 
                                DBQueryOperationUtil.isSqlParameterIncluded(query)) {

                            String[] variableNames = VariableUtil.getIncludedVariableNames(query);
                            String[] sqlParamNames = DBQueryOperationUtil.getSQLParameters(query);

                            // The stored variable and SQL parameter tables are merged by
                            // DBQueryOperationUtil with the names parsed from the current query,
                            // and the merged tables fill the dialog.
                            String[][] variableTableValues = DBQueryOperationUtil
                                    .mergeVariablesIfPresent(constraint.getVariables(), variableNames);
                            
                            String[][] sqlParamTableValues = DBQueryOperationUtil
                                    .mergeSqlParamsIfSqlParamNameIsPresent(constraint.getSqlParams(),
                                                                            sqlParamNames);
                            
                            ExecuteQueryVariableInputDialog.UserInput userInput = showDialog(variableTableValues, 
                                    sqlParamTableValues, constraint.getColumnTypes());
                            // A null result leaves the constraint unchanged, and valueHolder is
                            // not called.
                            if(userInput != null) {
                                String[][] newVariables = userInput.getVariables();
                                String[][] newSqlParams = userInput.getSqlParams();
                                // Both tables are written to the constraint before it is passed
                                // on, so the value holder receives the user's input with it.
                                constraint.setVariables(newVariables);
                                constraint.setSqlParams(newSqlParams);
                                valueHolder.actionPerformed(constraint);
                            }
                        } else {
                            // With no placeholders there is nothing to ask, so null is passed
                            // instead of the constraint.
                            valueHolder.actionPerformed(null);
                        }
                    } catch (Exception ex) {
                        // Any failure, including a constraint of the wrong type, is shown to the
                        // user instead of propagating out of the listener.
                        showErrorDialog(ex);
                    }
                }
            };
        }

        /**
         * Protected hooks, so a subclass can replace the dialog and the error display without
         * changing the click logic.
         */
        protected ExecuteQueryVariableInputDialog.UserInput showDialog(String[][] variables, String[][] sqlParams, String[] columnTypes) {
            return ExecuteQueryVariableInputDialog.showDialog(this, variables, sqlParams, columnTypes);
        }

        protected void showErrorDialog(Exception e) {
            ExecuteQueryVariableInputDialog.showErrorDialog(this, e);
        }

        protected PropertyEventListener createPropertyEventListener() throws Exception {
            return new DefaultActionResultListener();
        }

    }
    
}
