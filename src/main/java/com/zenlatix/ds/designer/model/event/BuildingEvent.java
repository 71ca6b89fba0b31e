/*
 * Carries a build pass over a script and gathers the field errors reported for its components.
 * createAndGetHandledBy makes the event and hands it to the script's handleDesignerEvent, so
 * handlers fill it in before the caller reads it. collectError groups ERROR-severity field
 * statuses under one ErrorComponent per component name, and each ErrorComponent holds its
 * BuildError messages in the order they were added. hasError and getErrorComponents then read the
 * shared list, and the validation flag is read from the configuration service on every call.
 */
package com.zenlatix.ds.designer.model.event;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.designer.model.ComponentModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.service.ConfigurationService;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.Icon;

public class BuildingEvent extends DesignerEvent {

    private final List<ErrorComponent> components = new ArrayList<>();
    private final ConfigurationService configurationService;

    public static BuildingEvent createAndGetHandledBy(ScriptModel script, ConfigurationService configurationService) {
        BuildingEvent event = new BuildingEvent(script, configurationService);
        // Any Exception raised while the script handles the event is rethrown wrapped in an
        // unchecked IllegalStateException, so callers need no catch.
        try {
            script.handleDesignerEvent(event);
            return event;
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }

    public BuildingEvent(ScriptModel script, ConfigurationService configurationService) {
        super(script);
        this.configurationService = configurationService;
    }

    public boolean isValidationEnabled() {
        // The configuration value is cast to Boolean and unboxed, so a null value throws
        // NullPointerException and a value of another type throws ClassCastException.
        return (Boolean) configurationService.getValue("validationEnabled");
    }

    public boolean hasError() {
        return !this.components.isEmpty();
    }

    public List<ErrorComponent> getErrorComponents() {
        // Returns the internal list itself, so entries a caller adds or removes change what
        // hasError reports.
        return this.components;
    }

    /**
     * Returns true only when the field's status was recorded as an error. Example: two ERROR
     * fields on a component named "Reader" give one ErrorComponent holding two BuildErrors.
     */
    public boolean collectError(Field field, ComponentModel component) {
        Status status = field.getStatus();

        if (status.getSeverity() != Status.ERROR) {
            return false;
        }

        String name = component.getName();
        BuildError error = new BuildError(status.getMessage());
        // Grouping is by name alone, found by a linear scan, so the icon kept is the one from the
        // first component seen with that name.
        Optional<ErrorComponent> existing = components.stream().filter(c -> c.getName().equals(name)).findAny();

        if (existing.isPresent()) {
            existing.get().addError(error);
        }
        else {
            components.add(new ErrorComponent(name, component.getIcon(), error));
        }

        return true;
    }

    @Override
    public ScriptModel getSource() {
        // The only constructor passes a ScriptModel to the superclass, so this cast holds.
        return (ScriptModel) super.getSource();
    }

    // --------------------------------------------------------------------------------------------
    // --- static inner class ---
    // --------------------------------------------------------------------------------------------

    public static class ErrorComponent {

        private final String name;
        private final Icon icon;
        private final List<BuildError> errors = new ArrayList<>();

        /* package */ ErrorComponent(String name, Icon icon, BuildError error) {
            this.name = name;
            this.icon = icon;
            this.addError(error);
        }

        public String getName() {
            return name;
        }

        public Icon getIcon() {
            return icon;
        }

        public List<BuildError> getErrors() {
            return errors;
        }

        /* package */ void addError(BuildError error) {
            this.errors.add(error);
        }
    }

    public static class BuildError {

        private final String message;

        /* package */ BuildError(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
