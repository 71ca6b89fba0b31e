package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.StringField;

/**
 * A global custom logic as the Studio edits it: a named logic whose body is a global
 * {@link LogicMapping}, kept on the server under its definition id (the server model id).
 */
public final class GlobalCustomLogicDefinition extends ClientModel {

    public static final String FIELD_NAME = "name"; //$NON-NLS-1$

    private final StringField _name;

    private final String _serverModelId;

    private final LogicMapping _mapping;

    /**
     * @param serverModelId the id of the definition on the server
     * @param name the name of the definition
     * @param mapping the body of the logic (a mapping made with {@code new LogicMapping(true)})
     */
    public GlobalCustomLogicDefinition(String serverModelId, String name, LogicMapping mapping) {
        // Only the id and the name are checked; the mapping is stored as given and getMapping
        // returns it unchanged.
        Assert.notNull(serverModelId, "serverModelId"); //$NON-NLS-1$
        Assert.notNull(name, "name"); //$NON-NLS-1$
        // The name is a model field, so the value getName reads can change after construction,
        // while the id and the mapping are final.
        _name = addField(new StringField(FIELD_NAME));
        _name.setValue(name);
        _serverModelId = serverModelId;
        _mapping = mapping;
    }

    @Override
    public String getName() {
        return _name.getValue();
    }

    /**
     * @return the id of the definition on the server (GlobalCustomLogicManager)
     */
    public String getServerModelId() {
        return _serverModelId;
    }

    /**
     * @return the body of the logic
     */
    public LogicMapping getMapping() {
        return _mapping;
    }
}
