package tr.com.sysabex.turkcellid;

public final class R {
    public static final class string {
        public static final int app_name=0x7f06001a;
        public static final int version_code=0x7f060037;
        public static final int version_name=0x7f060038;
        public static final int build_date=0x7f060039;
    }
}
