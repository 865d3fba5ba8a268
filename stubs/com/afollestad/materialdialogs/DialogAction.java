// Stand-in for material-dialogs' DialogAction (com.afollestad.material-dialogs, whose support libraries
// no registry serves): the button that was pressed.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEGATIVE
}
