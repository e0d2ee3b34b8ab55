package com.obvizo.redux

/**
 * The returned action, if any, is a follow-up action; null means no follow-up.
 */
abstract class BaseSideEffect <ActionType : BaseActionStore,StateType> {

    /** Function that returns a new BaseAction or null.
     *
     * @param action ActionType
     * @param storeState StateType?
     * @return BaseActionStore?
     */
    abstract suspend fun run(action : ActionType, storeState : StateType?) : BaseActionStore?

}
