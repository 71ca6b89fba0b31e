package com.zenlatix.ds.studio.cp.gdr;

/**
 * What the pages of the global resource wizards ask of their wizard.
 */
interface WizardController {

    /**
     * Called when the user chose the kind of resource; the wizard goes on with that kind's
     * settings page.
     *
     * @param resourceType the chosen kind
     */
    void fireResourceTypeSelected(GlobalDataResourceType resourceType);

    /**
     * Presses the wizard's Next button (e.g. on a double click in the resource type list).
     */
    void clickNextButton();
}
