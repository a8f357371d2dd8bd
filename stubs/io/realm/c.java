// Stand-in for Realm's generated accessor interface of the Destination model (shrunk name io.realm.c).
package io.realm;

import java.util.Date;

public interface c {
    void a(long id);
    void a(Double latitude);
    void a(String name);
    void a(Date date);
    long b();
    void b(Double longitude);
    void b(String address);
    String c();
    void c(String description);
    String d();
    void d(String memo);
    String e();
    String f();
    Double g();
    Double h();
    Date i();
}
