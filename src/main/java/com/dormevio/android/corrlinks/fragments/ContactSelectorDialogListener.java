/*
 * Callback that receives the contact picked in ContactSelectorDialogFragment.
 */
package com.dormevio.android.corrlinks.fragments;

import com.dormevio.android.corrlinks.data.Contact;

public interface ContactSelectorDialogListener {
    void onSelectedContact(Contact contact);
}
