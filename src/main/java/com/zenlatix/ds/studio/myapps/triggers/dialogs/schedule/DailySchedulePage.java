/*
 * Wizard page that collects a daily schedule: a trigger name, a run time and optional start and
 * end dates, and turns them into a description sentence. The constructor links
 * ScheduleCommonComponents to this page as its description source and gets the login user and a
 * TriggerManager proxy from StudioService. initContentPane builds the form, adds the
 * duplicate-name validators to the name field and watches its status, so statusChanged can enable
 * the second button only while that field is OK. The getters read the widgets each time they are
 * called, and getDescriptionMessage combines their values.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.schedule;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.gui.comp.ResizableComponentEvent;
import com.zenlatix.ds.gui.comp.ResizableComponentListener;
import com.zenlatix.ds.gui.comp.form.FormPanel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardPage;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerCommonComponents;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerComponentsUtil;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.scheduler.ScheduleTriggerUtil;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * 日次スケジュールの設定ページ。
 *
 */
public class DailySchedulePage extends BasicWizardPage implements DescriptionMessage{
    private final TriggerCommonComponents triggerCommon;
    private final ScheduleCommonComponents common;
    private final Task task;
	private final TriggerManager triggerManager;
	private final String loginUser;
    
    /**
     * コンストラクタ
     *
     * @param services
     *  <code>Services</code>
     * @param task
     *  編集対象のタスク
     * @param icon
     *  アイコン
     */
    public DailySchedulePage(Services services, Task task, Icon icon)
        throws Exception {
        super(Messages.getString("daily.title.label"),
            Messages.getString("daily.title.description"), icon);
        this.task = task;
        common = new ScheduleCommonComponents(task);
        // Gives this page to the shared components as their DescriptionMessage, so they can get
        // the text from getDescriptionMessage.
        common.setDescMessage(this);
        triggerCommon = new TriggerCommonComponents();
        
        StudioService studioService = services.find(StudioService.class);
		this.loginUser = studioService.getStudioContext().getLoginInfo().getUserID();
		this.triggerManager =
			studioService.getShell().getProxy(TriggerManager.class);
    }
    
    /**
     * ボタン初期化
     */
    @Override
	protected void initButtons() {
        // The second flag starts true here; statusChanged later recomputes it from the name
        // field's status.
        setButtonsEnabled(true, true, false);
    }
    
    /**
     * デフォルトフォーカスコンポーネント
     */
    @Override
	public JComponent getDefaultFocusComponent() {
        return triggerCommon.getTriggerNameEditor();
    }
    
    /**
     * ダイアログ要素初期化
     */
    @Override
	protected void initContentPane() {
        setName("DailySchedulePage");
        addComponent(createDailyScheduleContent());
        monitorStatusChangeEvent(triggerCommon.getTriggerNameField());
    }
    
    /**
     * ステータス変更
     */
    @Override
	protected void statusChanged() {
        boolean judge = true;
        // judge starts true and has only this one condition, so it is true exactly when the name
        // field's status is STATUS_OK.
        judge &= triggerCommon.getTriggerNameField().getStatus() == Status.STATUS_OK;
        
        setButtonsEnabled(true, judge, false);
    }
    
    /**
     * 日次スケジュール設定ページ
     *
     * @return
     *  日次スケジュール設定ページ
     */
    private JPanel createDailyScheduleContent() {
    	FormPanel panel = new FormPanel();
    	String triggerName = "";
    	
    	// An edited task keeps its trigger name. A new one gets a name that NamingManager derives
    	// from the base label and the names of all existing tasks. If that lookup throws, the
    	// exception is swallowed and the name stays empty.
    	if (task != null) {
    		triggerName = task.getTrigger().getTriggerName();
    	}else{
    		try{
    			String[] existingNames = TriggerComponentsUtil.getTaskNames(triggerManager.getAllTasks());
    			triggerName = new NamingManager(existingNames).newName(Messages.getString("daily.trigger.name"));
    		}catch(Exception e){
    		}
    	}
        panel.append(triggerCommon.createTriggerNamePanel(triggerName));
        panel.append(new JSeparator());
        panel.append(common.createTimeSpinnerPanel());
        panel.append(common.createEnableDateComponent());

        final MessagePane messagePane = common.createMessagePane();
        panel.append(messagePane);
        // When the message pane changes size, the page is resized with it.
        messagePane.addResizableComponentListener(new ResizableComponentListener() {
                @Override
				public void componentResized(ResizableComponentEvent event) {
                    updatePageSize();
                }
            });
        
        // 同じ名前のスケジュールトリガーが存在しないかのチェックを行う
		for (FieldValueValidator validator : TriggerComponentsUtil.getTriggerNameValidators(triggerManager, loginUser)) {
			triggerCommon.getTriggerNameField().addFieldValueValidator(validator);
		}
        
        return panel;
    }
    
    /**
     * 日次スケジュールトリガー名を返す
     *
     * @return
     *  日次スケジュールトリガー名
     */
    public String getTriggerName() {
        return triggerCommon.getTriggerNameField().getValueAsString();
    }
    
    /**
     * 開始日を返す
     *
     * @return
     *  開始日
     */
    public Date getStartDate() {
        // A disabled start calendar means no start date, so null is returned and the description
        // leaves out the start part.
        if (common.getStartCalendar().isEnabled()) {
            return common.getStartCalendar().getDate();
        }
        return null;
    }
    
    /**
     * 終了日を返す
     *
     * @return
     *  終了日
     */
    public Date getEndDate() {
        // Same rule as getStartDate: a disabled end calendar yields null.
        if (common.getEndCalendar().isEnabled()) {
            return common.getEndCalendar().getDate();
        }
        return null;
    }
    
    /**
     * 時間を返す
     *
     * @return
     *  時間
     */
    public String getTime() {
        Date date = (Date)common.getTimeSpinner().getModel().getValue();
        // HHmm gives a zero-padded 24-hour time with no separator: 9:05 becomes "0905" and 21:30
        // becomes "2130".
        SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
        return sdf.format(date);
    }

    /**
     * 日次スケジュールの説明文を返す
     *
     * @return
     *  日次スケジュールの説明文
     */
	@Override
	public String getDescriptionMessage() {
		// Dates are formatted with the pattern that ScheduleTriggerUtil supplies, not the default
		// locale format.
		SimpleDateFormat sdf = new SimpleDateFormat(ScheduleTriggerUtil.getDateFormat());
		
		String start = "";
		String end = "";
		String time = "";
		
		// Each optional part is either a formatted sentence fragment or an empty string, so a
		// missing date simply disappears from the final message.
		if(getStartDate() != null) {
			String str = Messages.getString("daily.message.description.start");
			start = MessageFormat.format(str, sdf.format(getStartDate()));
		}
		else {
			start = "";
		}
		
		if(getEndDate() != null) {
			String str = Messages.getString("daily.message.description.end");
			end = MessageFormat.format(str, sdf.format(getEndDate()));
		} else {
			end = "";
		}
		
		// The raw HHmm string from getTime is passed to the shared formatter to produce the
		// displayed time.
		time = common.formatTime(getTime());
		
		String stdMessage = Messages.getString("daily.message.description.label");
		// Argument order binds start to {0}, end to {1} and time to {2} in the label pattern.
		return MessageFormat.format(stdMessage, start, end, time);
	}
}
