// Stand-in for the material-dialogs library, which is only published as an AAR: the dialog
// button a SingleButtonCallback was called for.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
