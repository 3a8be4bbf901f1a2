package app.ads.config

/**
 * Marks that a report's result should be logged; ReportSender only checks it for null.
 */
class ReportCallback
