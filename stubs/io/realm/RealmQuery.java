// Stand-in for Realm's RealmQuery: filters and sorts a table's objects by the named fields.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {
    private final List<E> rows;

    RealmQuery(List<E> rows) {
        this.rows = rows;
    }

    public RealmQuery<E> equalTo(String field, String value) {
        return matching(field, value);
    }

    public RealmQuery<E> equalTo(String field, Date value) {
        return matching(field, value);
    }

    public RealmQuery<E> equalTo(String field, Double value) {
        return matching(field, value);
    }

    private RealmQuery<E> matching(String field, Object value) {
        List<E> matches = new ArrayList<>();
        for (E row : rows) {
            if (Objects.equals(Realm.read(row, field), value)) {
                matches.add(row);
            }
        }
        return new RealmQuery<>(matches);
    }

    /**
     * Both this and findAll copy the rows at call time, so later changes don't show; Realm's
     * results update live as the table changes.
     */
    public RealmResults<E> findAllSorted(String field, Sort sort) {
        List<E> sorted = new ArrayList<>(rows);
        Comparator<E> order = Comparator.comparing(row -> (Comparable) Realm.read(row, field),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        sorted.sort(sort == Sort.DESCENDING ? order.reversed() : order);
        return new RealmResults<>(sorted);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(new ArrayList<>(rows));
    }

    // the largest value of a number field, null for an empty table
    public Number max(String field) {
        Number max = null;
        for (E row : rows) {
            Number value = (Number) Realm.read(row, field);
            if (value != null && (max == null || value.doubleValue() > max.doubleValue())) {
                max = value;
            }
        }
        return max;
    }
}
