/*
 * Routes each action event to importFromAddressBook on the AttoFormPanel stored at construction,
 * passing the event unchanged.
 */
package appmain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AddressBookImportListener implements ActionListener {
    private AttoFormPanel owner;

    AddressBookImportListener(AttoFormPanel panel) {
        this.owner = panel;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.owner.importFromAddressBook(event);
    }
}
