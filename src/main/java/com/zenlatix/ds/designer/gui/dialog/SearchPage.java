/*
 * Wizard page that searches every component of every script in every workspace project for a
 * keyword and lists the hits. The search button passes the text field's contents to search. search
 * matches the keyword, ignoring case, against each field value's string form and replaces the
 * model of the shared resultList. resultList is created in createResultPanel, so the content pane
 * must be built before any search or selection runs. Double-clicking a hit or pressing the show
 * button calls showResultComponent, which reads the selected entry and uses the SelectionService
 * to reveal it.
 */
package com.zenlatix.ds.designer.gui.dialog;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.resource.ResourceManager;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.gui.comp.selection.Selection;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class SearchPage extends BasicWizardPage {
    
    /**
     * Registry from which the page looks up ContextService and SelectionService; the constructor
     * rejects null.
     */
    private final Services services;
    /**
     * Set by createResultPanel; both search and showResultComponent read it, so they rely on
     * initContentPane having run first.
     */
    private JList resultList;

    public SearchPage(Services services) {
        super(Messages.getString("SearchPage.Title"), Messages
                .getString("SearchPage.Description"), ResourceManager
                .getImageIcon("Search_large.png"));
        
        Assert.notNull(services, "Services");
        
        this.services = services;
    }

    /**
     * Only the third of the three button flags is enabled, and nothing on this page changes them
     * afterwards.
     */
    protected void initButtons() {
        setButtonsEnabled(false, false, true);
    }

    private void search(String keyword) {
        // A null or empty keyword returns at once, leaving the previous results in place and
        // showing no completion message.
        if (keyword == null || keyword.equals(""))
            return;
        
        
        // Both sides are lowered, so matching ignores case: the keyword "Sort" matches a field
        // value "mySORTer".
        keyword = keyword.toLowerCase();
        ContextService contextService = services.find(ContextService.class);
        
        // A set, so a component with several matching fields is listed only once; its iteration
        // order, and thus the list order, is not fixed.
        Set<ComponentModel> hitSet = new HashSet<ComponentModel>();
        
        for (ProjectModel project : contextService.getWorkspace().getProjects()) {
        	
        	for (ScriptModel childScript : project.getAllScripts()) {
        		
        		for (ComponentModel comp : childScript.getComponents()) {
        			
        			for (Field field : comp.getFields()) {
        				Object o = field.getValueObject();
        				// String.valueOf turns any value object, not only strings, into text that
        				// is then searched by substring.
        				String str = String.valueOf(o);
        				
        				if (str != null && str.toLowerCase().contains(keyword)) {
        					hitSet.add(comp);
        				}
        			}
        		}
        	}
        }
        
        
        // A fresh model replaces the old one, so each search discards earlier hits; an empty hit
        // set gives an empty list.
        DefaultListModel result = new DefaultListModel();
        
        for (ComponentModel comp : hitSet) {result.addElement(comp);}
        
        resultList.setModel(result);
        
        // The message appears whether or not anything matched.
        JOptionPane.showMessageDialog(this, Messages.getString("SearchPage.SearchingDone"));
    }
    
    
    /**
     * Reveals the selected hit by activating its project, then its script, and only then selecting
     * the component itself. Nothing happens when no entry is selected or when the component has no
     * parent project, the case the renderer labels with the closed-project message.
     */
    private void showResultComponent() {
        ComponentModel model = (ComponentModel)resultList.getSelectedValue();
        
        if (model == null)
            return;
        
        if (model.getParentProject() == null)
            return;
        
        SelectionService selectionService = services.find(SelectionService.class);
        selectionService.activate(new Selection(model.getParentProject()));
        selectionService.activate(new Selection(model.getParentScript()));
        selectionService.select(new Selection(model));
    }

    /**
     * Search controls go on top, the result list fills the centre and the show button sits at the
     * bottom; building the result panel here is also what creates resultList.
     */
    protected void initContentPane() {

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        panel.add(createSearchPanel(), BorderLayout.NORTH);
        panel.add(createResultPanel(), BorderLayout.CENTER);
        panel.add(createControlPanel(), BorderLayout.SOUTH);

        addComponent(panel);
    }

    private JPanel createSearchPanel() {

        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        JLabel keywordLabel = new JLabel(Messages.getString("SearchPage.Keyword.Label"));
        
        // Final so that the search button's listener can read its text when clicked.
        final JTextField keywordField = new JTextField(15);

        JButton searchButton = new JButton(Messages.getString("SearchPage.Search.Label"));
        
        searchButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                search(keywordField.getText());
            }
        });

        panel.add(keywordLabel);
        panel.add(keywordField);
        panel.add(Box.createHorizontalStrut(5));
        panel.add(searchButton);

        return panel;
    }

    private JPanel createResultPanel() {

        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.setLayout(new GridLayout(1, 1));

        resultList = new JList();
        
        panel.add(new JScrollPane(resultList));

        // A hit with a parent project shows its icon and the text "name (project name/script full
        // path)"; a hit without one shows the name followed by the closed-project message and no
        // icon.
        resultList.setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(JList list, 
                    Object value,
                    int index,
                    boolean isSelected,
                    boolean cellHasFocus) {
                
                if (value instanceof ComponentModel) {
                    JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    
                    ComponentModel model = (ComponentModel)value;
                    
                    if (model.getParentProject() != null) {
                        label.setIcon(model.getIcon());
                        label.setText(model.getName() + " (" + model.getParentProject().getName() + "/" + model.getParentScript().getScriptFullPath() + ")");
                    } else {
                        label.setText(model.getName() + Messages.getString("SearchPage.ParentProjectIsClosed"));
                    }
                    
                    return label;
                }

                // Any value that is not a ComponentModel is drawn as an empty label.
                return new JLabel();
            }
        });
        
        resultList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Two or more clicks count, so a triple click also opens the hit.
                if (e.getClickCount() >= 2) {
                    showResultComponent();
                }
            }
        });
        
        return panel;
    }

    private JPanel createControlPanel() {

        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        JButton showResultButton = new JButton(Messages.getString("SearchPage.ShowInDesigner"));
        
        // Same action as double-clicking an entry in the result list.
        showResultButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showResultComponent();
            }
        });

        panel.add(Box.createHorizontalGlue());
        panel.add(showResultButton);

        return panel;
    }
}
