/*
 * Display helpers for chat dialogs.
 */
package com.calvemex.njoud.chatUtils;

import android.text.TextUtils;

import com.calvemex.njoud.chatUtils.qb.QbUsersHolder;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.users.model.QBUser;

public class QbDialogUtils {

    private QbDialogUtils() {
    }

    /**
     * A group's name; for a private dialog the other occupant's full name or else login when that
     * user is in QbUsersHolder, falling back to the dialog's own name (or "" when it has none).
     */
    public static String getDialogName(QBChatDialog dialog) {
        if (dialog == null) {
            return "";
        }
        if (QBDialogType.PRIVATE.equals(dialog.getType())) {
            QBUser opponent = QbUsersHolder.getInstance().getUserById(getOpponentId(dialog));
            if (opponent != null) {
                if (!TextUtils.isEmpty(opponent.getFullName())) {
                    return opponent.getFullName();
                }
                if (!TextUtils.isEmpty(opponent.getLogin())) {
                    return opponent.getLogin();
                }
            }
        }
        return dialog.getName() == null ? "" : dialog.getName();
    }

    /** The occupant of a private dialog who is not the current chat user, or null. */
    private static Integer getOpponentId(QBChatDialog dialog) {
        Integer recipientId = dialog.getRecipientId();
        if (recipientId != null && recipientId != -1) {
            return recipientId;
        }
        QBUser currentUser = ChatHelper.getCurrentUser();
        if (dialog.getOccupants() != null) {
            for (Integer occupantId : dialog.getOccupants()) {
                if (occupantId != null && (currentUser == null || !occupantId.equals(currentUser.getId()))) {
                    return occupantId;
                }
            }
        }
        return null;
    }
}
