// Stand-in for the host platform: the context of the current request (tenant, account, user, trace id).
package kd.bos.context;

/**
 * A program sets the current context with {@link #set(RequestContext)}: it serves the setting
 * thread and, as the last one set, every other thread that set none.
 */
public class RequestContext {
    private static final ThreadLocal<RequestContext> CURRENT = new ThreadLocal<>();
    private static volatile RequestContext last = new RequestContext();

    private String tenantId = "";
    private String accountId = "";
    private String userId = "";
    private String traceId = "";

    /** The current context; never null. */
    public static RequestContext get() {
        RequestContext ctx = CURRENT.get();
        return ctx != null ? ctx : last;
    }

    public static void set(RequestContext ctx) {
        CURRENT.set(ctx);
        last = ctx;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
