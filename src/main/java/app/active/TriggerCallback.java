package app.active;

/**
 * Contract for the strategies: each calls onTrigger when its own condition holds; the callback
 * decides what to do.
 */
public interface TriggerCallback
{
    /**
     * 由 {@link ActiveStrategy} 实现类在满足条件时调用
     */
    void onTrigger();
}
