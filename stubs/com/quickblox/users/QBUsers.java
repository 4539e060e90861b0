/*
 * Stand-in for the QuickBlox SDK's QBUsers (not served by any registry): an in-process store of
 * users with sign-up, sign-in, sign-out, update and paged listing. The signed-in user is the one
 * named by QBSessionManager's session parameters.
 */
package com.quickblox.users;

import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.auth.session.QBSessionParameters;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.request.QBPagedRequestBuilder;
import com.quickblox.core.server.Performer;
import com.quickblox.core.server.TaskPerformer;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class QBUsers {
    private static final int MIN_PASSWORD = 8;
    private static final Map<Integer, QBUser> USERS = new TreeMap<>();
    private static int nextId = 1;

    public static Performer<QBUser> signUp(final QBUser user) {
        return new TaskPerformer<>(params -> {
            synchronized (USERS) {
                requireSession();
                if (isEmpty(user.getEmail())) {
                    throw new QBResponseException("email can't be blank");
                }
                if (findByEmail(user.getEmail()) != null) {
                    throw new QBResponseException("email has already been taken");
                }
                if (user.getLogin() != null && findByLogin(user.getLogin()) != null) {
                    throw new QBResponseException("login has already been taken");
                }
                checkPasswordLength(user.getPassword());
                QBUser stored = copy(user, true);
                stored.setId(nextId++);
                stored.setOldPassword(null);
                USERS.put(stored.getId(), stored);
                return copy(stored, false);
            }
        });
    }

    public static Performer<QBUser> signIn(final QBUser user) {
        return new TaskPerformer<>(params -> {
            synchronized (USERS) {
                requireSession();
                QBUser stored = user.getEmail() != null
                        ? findByEmail(user.getEmail()) : findByLogin(user.getLogin());
                checkPassword(stored, user.getPassword());
                QBSessionManager.getInstance().setSessionParameters(
                        new QBSessionParameters(stored.getId(), stored.getEmail(), stored.getLogin()));
                return copy(stored, false);
            }
        });
    }

    public static Performer<Void> signOut() {
        return new TaskPerformer<>(params -> {
            QBSessionManager.getInstance().setSessionParameters(null);
            return null;
        });
    }

    public static Performer<QBUser> updateUser(final QBUser user) {
        return new TaskPerformer<>(params -> {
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
                    checkPasswordLength(user.getPassword());
                }
                if (user.getEmail() != null) {
                    QBUser owner = findByEmail(user.getEmail());
                    if (owner != null && owner != stored) {
                        throw new QBResponseException("email has already been taken");
                    }
                }
                if (user.getLogin() != null) {
                    QBUser owner = findByLogin(user.getLogin());
                    if (owner != null && owner != stored) {
                        throw new QBResponseException("login has already been taken");
                    }
                }
                if (user.getPassword() != null) {
                    stored.setPassword(user.getPassword());
                }
                if (user.getFullName() != null) {
                    stored.setFullName(user.getFullName());
                }
                if (user.getEmail() != null) {
                    stored.setEmail(user.getEmail());
                }
                if (user.getLogin() != null) {
                    stored.setLogin(user.getLogin());
                }
                if (user.getFileId() != null) {
                    stored.setFileId(user.getFileId());
                }
                if (user.getCustomData() != null) {
                    stored.setCustomData(user.getCustomData());
                }
                if (user.getTags() != null) {
                    stored.setTags(copyTags(user.getTags()));
                }
                QBSessionManager.getInstance().setSessionParameters(
                        new QBSessionParameters(stored.getId(), stored.getEmail(), stored.getLogin()));
                return copy(stored, false);
            }
        });
    }

    public static Performer<ArrayList<QBUser>> getUsers(final QBPagedRequestBuilder builder) {
        return new TaskPerformer<>(params -> {
            synchronized (USERS) {
                requireSession();
                int page = builder.getPage();
                int perPage = builder.getPerPage();
                if (page < 1 || perPage < 1) {
                    throw new QBResponseException("page and per_page must be positive");
                }
                List<QBUser> all = new ArrayList<>(USERS.values());
                ArrayList<QBUser> result = new ArrayList<>();
                long from = (long) (page - 1) * perPage;
                for (long i = from; i < all.size() && i < from + perPage; i++) {
                    result.add(copy(all.get((int) i), false));
                }
                params.putInt("current_page", page);
                params.putInt("per_page", perPage);
                params.putInt("total_entries", all.size());
                return result;
            }
        });
    }

    /** Checks a user's id (or, without an id, e-mail) and password; used by the chat login. */
    public static QBUser authenticate(QBUser user) throws QBResponseException {
        synchronized (USERS) {
            QBUser stored = user == null ? null
                    : user.getId() != null ? USERS.get(user.getId()) : findByEmail(user.getEmail());
            checkPassword(stored, user == null ? null : user.getPassword());
            return copy(stored, false);
        }
    }

    public static void clear() {
        synchronized (USERS) {
            USERS.clear();
            nextId = 1;
        }
        QBSessionManager.getInstance().setSessionParameters(null);
    }

    private static void requireSession() throws QBResponseException {
        if (QBSessionManager.getInstance().getSession() == null) {
            throw new QBResponseException("Session does not exist. Create a session first.");
        }
    }

    private static void checkPassword(QBUser stored, String password) throws QBResponseException {
        if (stored == null || !stored.getPassword().equals(password)) {
            throw new QBResponseException("Unauthorized");
        }
    }

    private static void checkPasswordLength(String password) throws QBResponseException {
        if (password == null || password.length() < MIN_PASSWORD) {
            throw new QBResponseException("password is too short (minimum is 8 characters)");
        }
    }

    private static QBUser findByEmail(String email) {
        for (QBUser stored : USERS.values()) {
            if (email != null && email.equalsIgnoreCase(stored.getEmail())) {
                return stored;
            }
        }
        return null;
    }

    private static QBUser findByLogin(String login) {
        for (QBUser stored : USERS.values()) {
            if (login != null && login.equals(stored.getLogin())) {
                return stored;
            }
        }
        return null;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static StringifyArrayList<String> copyTags(StringifyArrayList<String> tags) {
        if (tags == null) {
            return null;
        }
        StringifyArrayList<String> copy = new StringifyArrayList<>();
        copy.addAll(tags);
        return copy;
    }

    private static QBUser copy(QBUser source, boolean withPassword) {
        QBUser copy = new QBUser();
        copy.setId(source.getId());
        copy.setLogin(source.getLogin());
        copy.setEmail(source.getEmail());
        copy.setFullName(source.getFullName());
        copy.setTags(copyTags(source.getTags()));
        copy.setFileId(source.getFileId());
        copy.setCustomData(source.getCustomData());
        if (withPassword) {
            copy.setPassword(source.getPassword());
        }
        return copy;
    }
}
