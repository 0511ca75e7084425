package base.lib.funnel;

/** Access to the funnel database's FunnelStatus table; FunnelDatabase hands out one instance. */
public interface FunnelDao {
}
