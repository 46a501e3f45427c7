/*
 * Stand-in for the Firebase Realtime Database Query (see FirebaseDatabase): a path, optionally
 * ordered by a child's string value and limited to startAt..endAt, both inclusive.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderBy;
    private final String start;
    private final String end;

    Query(FirebaseDatabase database, List<String> path, String orderBy, String start, String end) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.start = start;
        this.end = end;
    }

    static List<String> segments(String path) {
        List<String> segments = new ArrayList<>(Arrays.asList(path.split("/")));
        segments.removeAll(Arrays.asList(""));
        // As the real client does, keys holding . # $ [ or ] are refused.
        if (path.matches(".*[.#$\\[\\]].*")) throw new IllegalArgumentException("Invalid database path: " + path);
        return segments;
    }

    public Query orderByChild(String child) {
        return new Query(database, path, child, start, end);
    }

    public Query startAt(String value) {
        return new Query(database, path, orderBy, value, end);
    }

    public Query endAt(String value) {
        return new Query(database, path, orderBy, start, value);
    }

    public void addValueEventListener(ValueEventListener listener) {
        new Registration(this, null, listener).start();
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        new Registration(this, listener, null).start();
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        remove(listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        remove(listener);
    }

    private void remove(Object listener) {
        for (Iterator<Registration> it = database.registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            // A listener is removed only through the very Query object it was added on; the real
            // client also accepts an equal query built anew.
            if (registration.query == this && (registration.childListener == listener || registration.valueListener == listener)) it.remove();
        }
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(key(), value());
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** What this query sees: the whole value, or the children in range when it is ordered. */
    Object value() {
        return orderBy == null ? database.valueAt(path) : children();
    }

    private Map<String, Object> children() {
        // Children come back in key order, not ordered by the child's value as the real database
        // gives them.
        Map<String, Object> children = new TreeMap<>();
        Object node = database.valueAt(path);
        if (node instanceof Map) {
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) node).entrySet()) {
                if (inRange(entry.getValue())) children.put(entry.getKey(), entry.getValue());
            }
        }
        return children;
    }

    private boolean inRange(Object child) {
        if (orderBy == null || (start == null && end == null)) return true;
        Object value = child instanceof Map ? ((Map) child).get(orderBy) : null;
        // Non-string or missing values are always excluded once a bound is set; in the real
        // database they sort before strings, so an endAt-only query would keep them.
        if (!(value instanceof String)) return false;
        String s = (String) value;
        return (start == null || s.compareTo(start) >= 0) && (end == null || s.compareTo(end) <= 0);
    }

    /** One listener on this query; it remembers what it has seen and is told what changes. */
    static class Registration {
        final Query query;
        final ChildEventListener childListener;
        private final ValueEventListener valueListener;
        private Object seen;

        Registration(Query query, ChildEventListener childListener, ValueEventListener valueListener) {
            this.query = query;
            this.childListener = childListener;
            this.valueListener = valueListener;
        }

        void start() {
            query.database.registrations.add(this);
            if (valueListener != null) {
                seen = query.value();
                deliverValue(seen);
            } else {
                seen = new TreeMap<String, Object>();
                refresh();
            }
        }

        void refresh() {
            Object now = valueListener != null ? query.value() : query.children();
            if (Objects.equals(now, seen)) return;
            if (valueListener != null) {
                deliverValue(now);
            } else {
                Map<String, Object> before = (Map<String, Object>) seen;
                Map<String, Object> after = (Map<String, Object>) now;
                for (Map.Entry<String, Object> entry : before.entrySet()) {
                    if (!after.containsKey(entry.getKey())) deliverChild(2, new DataSnapshot(entry.getKey(), entry.getValue()));
                }
                for (Map.Entry<String, Object> entry : after.entrySet()) {
                    if (!before.containsKey(entry.getKey())) deliverChild(0, new DataSnapshot(entry.getKey(), entry.getValue()));
                    else if (!entry.getValue().equals(before.get(entry.getKey()))) deliverChild(1, new DataSnapshot(entry.getKey(), entry.getValue()));
                }
            }
            seen = now;
        }

        private void deliverValue(Object value) {
            final DataSnapshot snapshot = new DataSnapshot(query.key(), value);
            FirebaseDatabase.post(new Runnable() {
                @Override
                public void run() {
                    if (query.database.registrations.contains(Registration.this)) valueListener.onDataChange(snapshot);
                }
            });
        }

        /** kind: 0 added, 1 changed, 2 removed. */
        private void deliverChild(final int kind, final DataSnapshot snapshot) {
            FirebaseDatabase.post(new Runnable() {
                @Override
                public void run() {
                    if (!query.database.registrations.contains(Registration.this)) return;
                    // previousChildName is always null here; the real client passes the key of the
                    // preceding child.
                    if (kind == 0) childListener.onChildAdded(snapshot, null);
                    else if (kind == 1) childListener.onChildChanged(snapshot, null);
                    else childListener.onChildRemoved(snapshot);
                }
            });
        }
    }
}
