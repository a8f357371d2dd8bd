// Stand-in for Realm's generated accessor interface of the LocationRecord model (shrunk name io.realm.z).
package io.realm;

import java.util.Date;

public interface z {
    long b();
    String c();
    String d();
    Date i();
    Double g();
    Double h();
    String e();
    String f();
    void a(long value);
    void a(String value);
    void b(String value);
    void a(Date value);
    void a(Double value);
    void b(Double value);
    void c(String value);
    void d(String value);
}
