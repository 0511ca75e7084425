package base.lib.funnel;

/** Access to the funnel database's EventRecord table; FunnelDatabase hands out one instance. */
public interface StepDao {
}
