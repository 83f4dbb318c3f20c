package app.glasses2

/**
 * The glasses ask for the custom image again (`belvidex_custom_img_req`): it is published as on
 * session open.
 */
suspend fun GlassLinkHub.publishCustomChartFromGlasses() = CustomImagePublishAction(link)()
