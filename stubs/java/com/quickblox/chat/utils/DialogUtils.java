// Stand-in for the QuickBlox Android SDK, written for this project's build (in-memory, no network).
package com.quickblox.chat.utils;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Builds unsaved dialogs to pass to QBRestChatService.createChatDialog. */
public class DialogUtils {

    private DialogUtils() {
    }

    /** PRIVATE for one user, else GROUP named after the users. */
    public static QBChatDialog buildDialog(QBUser... users) {
        List<Integer> ids = new ArrayList<>();
        for (QBUser u : users) {
            if (u != null && u.getId() != null) {
                ids.add(u.getId());
            }
        }
        if (ids.size() == 1) {
            return buildPrivateDialog(ids.get(0));
        }
        return buildDialog(createChatNameFromUserList(users), QBDialogType.GROUP, ids);
    }

    public static QBChatDialog buildDialog(String name, QBDialogType type, List<Integer> occupantIds) {
        QBChatDialog d = new QBChatDialog();
        d.setName(name);
        d.setType(type);
        d.setOccupantsIds(occupantIds == null ? new ArrayList<Integer>() : occupantIds);
        return d;
    }

    public static QBChatDialog buildPrivateDialog(Integer recipientId) {
        return buildDialog(null, QBDialogType.PRIVATE, new ArrayList<>(Arrays.asList(recipientId)));
    }

    /** Full names (else logins) joined with ", ". */
    public static String createChatNameFromUserList(QBUser... users) {
        StringBuilder sb = new StringBuilder();
        for (QBUser u : users) {
            if (u == null) {
                continue;
            }
            String n = u.getFullName() != null && !u.getFullName().isEmpty() ? u.getFullName() : u.getLogin();
            if (n == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(n);
        }
        return sb.toString();
    }
}
