/*
 * Stand-in for the QuickBlox SDK's QBUsers (not served by any registry): an in-process store of
 * users with sign-up, sign-in, sign-out, update and paged listing. The signed-in user is the one
 * named by QBSessionManager's session parameters.
 */
package com.quickblox.users;

import android.os.Bundle;

import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.auth.session.QBSessionParameters;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.server.Performer;
import com.quickblox.core.server.TaskPerformer;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class QBUsers {
    private static final Map<Integer, QBUser> USERS = new TreeMap<>();
    private static int nextId = 1;

    public static Performer<QBUser> signUp(final QBUser user) {
        return new TaskPerformer<>(new TaskPerformer.Action<QBUser>() {
            @Override
            public QBUser run(Bundle params) {
                synchronized (USERS) {
                    // Unlike QuickBlox, which rejects an e-mail that is already taken, this stub
                    // stores every sign-up. Two users can then share an e-mail, and signIn finds
                    // the one with the lowest id, because the TreeMap gives its values in
                    // ascending id order.
                    QBUser stored = copy(user, true);
                    stored.setId(nextId++);
                    USERS.put(stored.getId(), stored);
                    return copy(stored, false);
                }
            }
        });
    }

    public static Performer<QBUser> signIn(final QBUser user) {
        return new TaskPerformer<>(new TaskPerformer.Action<QBUser>() {
            @Override
            public QBUser run(Bundle params) throws QBResponseException {
                synchronized (USERS) {
                    QBUser stored = findByEmail(user.getEmail());
                    checkPassword(stored, user.getPassword());
                    QBSessionManager.getInstance().setSessionParameters(
                            new QBSessionParameters(stored.getId(), stored.getEmail()));
                    return copy(stored, false);
                }
            }
        });
    }

    public static Performer<Void> signOut() {
        return new TaskPerformer<>(new TaskPerformer.Action<Void>() {
            @Override
            public Void run(Bundle params) {
                QBSessionManager.getInstance().setSessionParameters(null);
                return null;
            }
        });
    }

    public static Performer<QBUser> updateUser(final QBUser user) {
        return new TaskPerformer<>(new TaskPerformer.Action<QBUser>() {
            @Override
            public QBUser run(Bundle params) throws QBResponseException {
                synchronized (USERS) {
                    QBSessionParameters current = QBSessionManager.getInstance().getSessionParameters();
                    QBUser stored = current == null ? null : USERS.get(current.getUserId());
                    if (stored == null || !stored.getId().equals(user.getId())) {
                        throw new QBResponseException("Forbidden. Need user.");
                    }
                    if (user.getPassword() != null) {
                        if (!stored.getPassword().equals(user.getOldPassword())) {
                            throw new QBResponseException("old password is incorrect");
                        }
                        stored.setPassword(user.getPassword());
                    }
                    if (user.getFullName() != null) {
                        stored.setFullName(user.getFullName());
                    }
                    if (user.getFileId() != null) {
                        stored.setFileId(user.getFileId());
                    }
                    return copy(stored, false);
                }
            }
        });
    }

    public static Performer<ArrayList<QBUser>> getUsers(final QBPagedRequestBuilder builder) {
        return new TaskPerformer<>(new TaskPerformer.Action<ArrayList<QBUser>>() {
            @Override
            public ArrayList<QBUser> run(Bundle params) {
                synchronized (USERS) {
                    int page = builder.getPage();
                    int perPage = builder.getPerPage();
                    List<QBUser> all = new ArrayList<>(USERS.values());
                    ArrayList<QBUser> result = new ArrayList<>();
                    int from = (page - 1) * perPage;
                    for (int i = from; i < all.size() && i < from + perPage; i++) {
                        result.add(copy(all.get(i), false));
                    }
                    params.putInt("current_page", page);
                    params.putInt("per_page", perPage);
                    params.putInt("total_entries", all.size());
                    return result;
                }
            }
        });
    }

    /** Checks a user's id and password; used by the chat login. */
    public static void authenticate(QBUser user) throws QBResponseException {
        synchronized (USERS) {
            checkPassword(USERS.get(user.getId()), user.getPassword());
        }
    }

    public static void clear() {
        synchronized (USERS) {
            USERS.clear();
            nextId = 1;
        }
        QBSessionManager.getInstance().setSessionParameters(null);
    }

    private static void checkPassword(QBUser stored, String password) throws QBResponseException {
        if (stored == null || !stored.getPassword().equals(password)) {
            throw new QBResponseException("Unauthorized");
        }
    }

    private static QBUser findByEmail(String email) {
        for (QBUser stored : USERS.values()) {
            if (email.equalsIgnoreCase(stored.getEmail())) {
                return stored;
            }
        }
        return null;
    }

    private static QBUser copy(QBUser source, boolean withPassword) {
        QBUser copy = new QBUser();
        copy.setId(source.getId());
        copy.setEmail(source.getEmail());
        copy.setFullName(source.getFullName());
        copy.setFileId(source.getFileId());
        if (withPassword) {
            copy.setPassword(source.getPassword());
        }
        return copy;
    }
}
