package app.routing

/** The AIUI page gate: a page on the glasses may call only the tools it can see. */
class PageToolHandler : ActivityValueHandler {
    val allowedDomains: Set<String> = PageToolPolicy.allowedDomains
    val denyTools: Set<String> = PageToolPolicy.denyTools
    val pageVisibleTools: () -> Set<String> = PageToolPolicy::pageVisibleTools
    val domainOf: (String) -> String? = PageToolPolicy::domainOf

    override fun allKinds(): Set<PolicyScope> = setOf(PolicyScope.AIUI_PAGE)

    override fun evaluate(call: ToolCallContext): Decision? {
        // 按当前页可见工具、域名和禁用表核对调用；得到原因时按页面作用域返回判定。
        val allowed = pageVisibleTools()
        // A null reason means this handler returns no decision for the call.
        val reason = PageToolPolicy.allowedReason(call.name, allowed, domainOf, allowedDomains, denyTools)
            ?: return null

        return Deny(Origin.PAGE_SCOPE, reason, false)
    }
}
