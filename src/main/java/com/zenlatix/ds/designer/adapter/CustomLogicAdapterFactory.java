/*
 * Supplies an optional document generator for projects and scripts. At request time it loads a
 * generator class by name and constructs it reflectively with the model.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.designer.gui.document.OptionalDocumentGenerator;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;

import java.lang.reflect.Constructor;

/**
 * Model 타입이 {@link ClientContainerModel}인 경우 사용되는 어댑터 팩토리이다.
 * 
 */
class CustomLogicAdapterFactory extends AdapterFactory {

    /**
     * 어댑터 팩토리를 생성한다.
     */
    CustomLogicAdapterFactory() {
        super(ClientContainerModel.class, new Class[] { OptionalDocumentGenerator.class });
    }

    @Override
    public Object getAdapter(Object o, Class adapterType) throws Exception {
        // The factory is bound to ClientContainerModel, but only ProjectModel and ScriptModel
        // instances that ask for OptionalDocumentGenerator get an adapter. Every other container
        // gets null.
        if ((o instanceof ProjectModel || o instanceof ScriptModel)
                && adapterType == OptionalDocumentGenerator.class) {
            // 문서 생성기 클래스를 이름으로 로드하고, 모델 타입을 받는 생성자로 생성한다.
            Class<?> c = Class
                    .forName("com.zenlatix.ds.mapper.document.CustomLogicDocumentGenerator");
            // getConstructor matches the exact runtime class of the model, so the generator needs
            // a public constructor that takes that class. Otherwise the reflection exception
            // propagates through the throws clause, as it does when the class cannot be loaded.
            Constructor constructor = c.getConstructor(o.getClass());

            return constructor.newInstance(o);
        }

        return null;
    }
}
