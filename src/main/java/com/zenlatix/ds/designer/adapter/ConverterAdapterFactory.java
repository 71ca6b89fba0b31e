/*
 * A single factory, registered for the ConverterModel base type, serves the three converter kinds
 * that have their own views: aggregate, join and sort. getAdapter first splits on the adapter type
 * and then on the runtime model class, mapping each kind to its matching property source or edit
 * dialog. Any other ConverterModel subtype, and any other adapter type, falls through to null.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.dialog.AggregateConverterConfigDialog;
import com.zenlatix.ds.designer.gui.dialog.JoinConverterConfigDialog;
import com.zenlatix.ds.designer.gui.dialog.SortConverterConfigDialog;
import com.zenlatix.ds.designer.gui.view.property.script.AggregateConverterPropertySource;
import com.zenlatix.ds.designer.gui.view.property.script.JoinConverterPropertySource;
import com.zenlatix.ds.designer.gui.view.property.script.SortConverterPropertySource;
import com.zenlatix.ds.designer.model.AggregateConverterModel;
import com.zenlatix.ds.designer.model.ConverterModel;
import com.zenlatix.ds.designer.model.JoinConverterModel;
import com.zenlatix.ds.designer.model.SortConverterModel;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;

/**
 * Model 타입이 {@link ConverterModel} 중 집계 변환기, 결합 변환기, 정렬 변환기일 때 사용될
 * 어댑터 팩토리 클래스이다.
 * 
 */
class ConverterAdapterFactory extends AdapterFactory {

    /**
     * ConverterAdapterFactory를 초기화한다.
     */
    ConverterAdapterFactory() {
        super(ConverterModel.class, new Class[] { PropertySource.class,
                BasicWizardDialogPane.class });
    }

    @Override
    public Object getAdapter(Object o, Class adapterType) throws Exception {
        // This variable is assigned only on the property-source path. The dialog path tests the
        // raw object instead.
        ConverterModel model;

        if (adapterType == PropertySource.class) {
            model = (ConverterModel) o;

            // The parent-script check guards only property sources. For example, a
            // SortConverterModel with no parent script yields null here, but it still gets a
            // SortConverterConfigDialog edit dialog on the branch below.
            if (model.getParentScript() == null) {
                return null;
            }

            if (model instanceof AggregateConverterModel) {
                return new AggregateConverterPropertySource(
                        (AggregateConverterModel) model);
            } else if (model instanceof JoinConverterModel) {
                return new JoinConverterPropertySource(
                        (JoinConverterModel) model);
            } else if (model instanceof SortConverterModel) {
                return new SortConverterPropertySource(
                        (SortConverterModel) model);
            }
        } else if (adapterType == BasicWizardDialogPane.class) {
            if (o instanceof AggregateConverterModel) {
                return AggregateConverterConfigDialog
                        .createEditDialog((AggregateConverterModel) o);
            } else if (o instanceof JoinConverterModel) {
                return JoinConverterConfigDialog
                        .createEditDialog((JoinConverterModel) o);
            } else if (o instanceof SortConverterModel) {
                return SortConverterConfigDialog
                        .createEditDialog((SortConverterModel) o);
            }
        }

        // This is reached by unsupported converter kinds on either path and by any adapter type
        // other than the two declared ones.
        return null;
    }
}
