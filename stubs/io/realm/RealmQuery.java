// Stand-in for Realm's RealmQuery: filters and sorts a table's objects by the named fields.
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends s> {
    private final List<E> rows;

    RealmQuery(List<E> rows) {
        this.rows = rows;
    }

    // equalTo
    public RealmQuery<E> a(String field, String value) {
        return equalTo(field, value);
    }

    public RealmQuery<E> a(String field, Date value) {
        return equalTo(field, value);
    }

    public RealmQuery<E> a(String field, Double value) {
        return equalTo(field, value);
    }

    private RealmQuery<E> equalTo(String field, Object value) {
        List<E> matches = new ArrayList<>();
        for (E row : rows) {
            if (Objects.equals(Realm.read(row, field), value)) {
                matches.add(row);
            }
        }
        return new RealmQuery<>(matches);
    }

    // findAllSorted
    public RealmResults<E> a(String field, Sort sort) {
        List<E> sorted = new ArrayList<>(rows);
        Comparator<E> order = Comparator.comparing(row -> (Comparable) Realm.read(row, field),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        sorted.sort(sort == Sort.DESCENDING ? order.reversed() : order);
        return new RealmResults<>(sorted);
    }

    // findAll
    public RealmResults<E> a() {
        return new RealmResults<>(new ArrayList<>(rows));
    }

    // max: the largest value of a number field, null for an empty table
    public Number a(String field) {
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
