/*
 * Fixes the subdomain and site id for this app's Xiti gateway, forwarding only the logger.
 */
package no.vg.android.pent.metrics;

import no.vg.android.logging.LogWrapper;
import no.vg.android.metrics.XitiGateway;

public class PentXitiGateway extends XitiGateway {
	private static final String SubDomain = "logc189";
    private static final int SiteId = 553411;

	public PentXitiGateway(LogWrapper logger) {
		super(SubDomain, SiteId, logger);
	}
}
