/*
 * Collects counters and records from the balancer's request flow and turns them, once, into a
 * logged diagnostics report. The report covers interception, CDN Selector responses, sent events
 * and per-CDN request statistics. Each register method updates one piece of shared state inside
 * launchWithDiagnosticsLock. report() later reads that state, the balancer's current settings and
 * the CDN providers built by the provider factories. report() runs only while ProBalancer
 * diagnostics are enabled and only once per instance, and the CDN table is built only when the
 * last recorded API status is a success.
 */
package com.npaw.diagnostics

import com.npaw.analytics.core.data.RequestData
import com.npaw.balancer.Balancer
import com.npaw.balancer.models.api.CdnInfo
import com.npaw.balancer.models.api.Settings
import com.npaw.balancer.models.api.SwitchingMethod
import com.npaw.balancer.providers.CdnProvider
import com.npaw.balancer.providers.ProviderFactory
import com.npaw.diagnostics.balancer.ApiResponseStatus
import com.npaw.diagnostics.dsl.DiagnosticsScope
import com.npaw.diagnostics.dsl.Fail
import com.npaw.diagnostics.dsl.Pass
import com.npaw.diagnostics.dsl.Result
import com.npaw.diagnostics.dsl.Warn
import com.npaw.diagnostics.dsl.launchWithDiagnosticsLock
import com.npaw.diagnostics.dsl.runDiagnostics
import com.npaw.diagnostics.utils.prettyString

const val CDN_EVENT = "cdn"

/**
 * Compared against the set of sent event names, and any name left over is listed in a warning.
 */
internal val mandatoryCDNEvents: Set<String> = setOf(CDN_EVENT)


/**
 * Holds the ProBalancer logic diagnostics.
 */
public class BalancerDiagnostics internal constructor(
    public val balancer: Balancer,

    private val defaultDiagnosticOptions: DiagnosticOptions,

    // Factories of the providers whose CDNs are listed in the report.
    internal val providerFactories: List<ProviderFactory>,

    private val okHttpClientProvider: Balancer.OkHttpClientProvider,
) {
    // To report only once.
    @Volatile
    private var hasReported: Boolean = false

    // Holds the number of intercepted requests.
    internal var interceptedRequestsCount: Int = 0

    // Holds the number of requests that had received an activeCdnList.
    internal var requestsWithCdnListCount: Int = 0

    // Holds the result of attempting to make a request to the CDN Selector.
    internal var manifestApiResponseStatus: ApiResponseStatus = ApiResponseStatus.None

    // Holds the list of requests sent to the server.
    internal val sentRequests: MutableList<RequestData> = mutableListOf()

    // Register a new intercepted request.
    internal fun registerRequestIntercept() = launchWithDiagnosticsLock {
        // Read by the "Intercepted requests" test, which passes on any count above zero.
        this.interceptedRequestsCount++
    }

    // Register an ActiveCDN list to determine whether the CDN Selector is working properly.
    public fun registerActiveCdnList(activeCdnList: List<CdnInfo>) = launchWithDiagnosticsLock {
        // Only count non-empty lists.
        if (activeCdnList.isNotEmpty()) this.requestsWithCdnListCount++
    }

    // Register a successful request to the CDN Selector.
    internal fun registerManifestApiSettings(settings: Settings) = launchWithDiagnosticsLock {
        // Only the last status registered is kept for report(), whether it is a success here or an
        // error from registerApiThrowable.
        manifestApiResponseStatus = ApiResponseStatus.Success(settings)
    }

    // Register a failed request to the CDN Selector.
    public fun registerApiThrowable(throwable: Throwable) = launchWithDiagnosticsLock {
        manifestApiResponseStatus = ApiResponseStatus.from(throwable)
    }

    // Register a new sent request.
    internal fun registerAsSent(requestData: RequestData) = launchWithDiagnosticsLock {
        // Entries are grouped by event for the first two tests of report().
        sentRequests.add(requestData)
    }

    // Runs diagnostics for Balancer integration and logs out the results.
    @Synchronized
    public fun report() {
        // Settings from the balancer take priority, and the constructor default applies only when
        // diagnosticTool is null.
        val diagnosticOptions =
            balancer.currentSettings.diagnosticTool ?: defaultDiagnosticOptions

        // Only report if ProBalancer diagnostics are enabled and weren't reported already.
        if (!diagnosticOptions.proBalancerEnabled || hasReported) return
        // Set only after the enabled check, so a call made while diagnostics are disabled does not
        // use up the single report.
        hasReported = true

        runDiagnostics {
            // Balancer > Expected Results
            diagnose("CDN ProBalancer") {

                // Count per event name, for example {cdn=3}, used for the summary text and for the
                // missing-events check.
                val eventCount = sentRequests.groupingBy { it.event }.eachCount()

                test("Any event sent to server") {
                    if (sentRequests.size > 0) Pass(description = "YES - Sent events: (${eventCount.prettyString()})")
                    else Fail(description = "NO")
                }
                test("All mandatory events sent to server") {
                    // Set difference: with no "cdn" request sent, the missing set is {cdn} and the
                    // test warns rather than fails.
                    val missingMandatoryEvents = mandatoryCDNEvents - eventCount.keys
                    if (missingMandatoryEvents.isEmpty()) {
                        Pass(description = "YES")
                    } else {
                        Warn(description = "NO - Missing mandatory events: (${missingMandatoryEvents.joinToString()})")
                    }
                }

                test("Intercepted requests") {
                    if (interceptedRequestsCount > 0) Pass("YES - Intercepted $interceptedRequestsCount requests")
                    else Fail(description = "NO")
                }

                test("Successful response from the CDN Selector API: ${balancer.accountCode}/${balancer.options.profileName}") {
                    // Copying to a local lets the Error branch read status.description through a
                    // smart cast.
                    when (val status = manifestApiResponseStatus) {
                        is ApiResponseStatus.Success -> Pass(description = "YES")
                        is ApiResponseStatus.Error -> Fail(description = "NO - ${status.description}")
                        ApiResponseStatus.None -> Fail(description = "NO - There was no API Response")
                    }
                }

                test("Made decision based on CDN Selector API") {
                    if (requestsWithCdnListCount > 0) Pass("YES - Made decisions for $requestsWithCdnListCount requests")
                    else Fail(description = "NO")
                }

                // Settings exist only after a successful API response. Otherwise the
                // active-switching warning and the CDN table are left out.
                val validSettings =
                    (manifestApiResponseStatus as? ApiResponseStatus.Success)?.settings
                if (validSettings != null) {
                    if (validSettings.activeSwitching == SwitchingMethod.NONE) {
                        logWarning("Active Switching is disabled!")
                    }

                    // Each factory builds providers from these settings, and only CdnProvider
                    // instances, which carry the counters the table shows, are kept.
                    val providerList: List<CdnProvider> =
                        providerFactories.flatMap { it.getProviders(validSettings) }
                            .filterIsInstance<CdnProvider>()
                    // The table's Pass or Warn result is added to currentDiagnosis alongside the
                    // tests above.
                    currentDiagnosis += logCdnList(providerList)
                }
            }
        }
    }

    // Logs out the providerFactory cdnList, if it's a [CdnProvider].
    private fun DiagnosticsScope.logCdnList(cdnList: List<CdnProvider>): Result {
        // Counts rows logged as a warning or an error, to decide the table's overall result.
        var badCdnsFound = 0
        val header = listOf(
            "CDN",
            "Provider",
            "# of total requests",
            "% of failed requests",
            "Traffic served (MB)"
        )
        val data = cdnList.map { cdn ->
            val totalRequest = cdn.responseCount + cdn.errors
            // With 60 responses and 40 errors this is 40.0. With no requests it is 0/0, a NaN that
            // toInt turns into 0.
            val percentageFailedRequests = (cdn.errors.toDouble() / totalRequest) * 100
            listOf(
                cdn.name,
                cdn.info.provider,
                totalRequest.toString(),
                percentageFailedRequests.toInt().coerceAtLeast(0).toString(),
                "%.2f".format(cdn.responseBodyBytes.toDouble() / 1024 / 1024)
            )
        }

        // Each column is as wide as its longest cell, header included, so padded rows line up.
        val columnWidths = header.indices.map { index ->
            (listOf(header[index]) + data.map { it[index] }).maxOf { it.length }
        }

        logInfo("CDN List:")
        logInfo("  ${header.padRow(columnWidths)}")
        if (data.isNotEmpty()) {
            data.forEach { row ->
                val errorRate = row[3].toInt()
                when {
                    // Above 70 percent is an error row and above 30 a warning row. A rate of
                    // exactly 30 or 70 falls to the lower band.
                    errorRate > 70 -> {
                        logError("  ${row.padRow(columnWidths)}")
                        badCdnsFound++
                    }

                    errorRate > 30 -> {
                        logWarning("  ${row.padRow(columnWidths)}")
                        badCdnsFound++
                    }

                    else -> logInfo("  ${row.padRow(columnWidths)}")
                }
            }
        }

        // Returns Warn only when every row is bad, for example 2 bad of 2. An empty list also
        // gives 0 == 0 and so Warn.
        return if (badCdnsFound == data.size) Warn() else Pass()
    }

    // The name and provider columns are right-aligned and the rest left-aligned, joined by two
    // tabs.
    private fun List<String>.padRow(lengths: List<Int>) =
        mapIndexed { i, r ->
            when (i) {
                0, 1 -> r.padStart(lengths[i])
                else -> r.padEnd(lengths[i])
            }
        }.joinToString("\t\t")
}
