// Stand-in for Realm's generated accessor interface of the RecordItem model (shrunk name io.realm.ab).
package io.realm;

import java.util.Date;

public interface ab {
    void a(long value);
    void a(String value);
    void a(Date value);
    long b();
    String c();
    Date d();
}
