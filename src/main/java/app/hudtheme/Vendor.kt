package app.hudtheme

/** Phone makers whose own settings screens (auto start, battery) the app knows how to open. */
enum class Vendor {
    XIAOMI, HUAWEI, HONOR, OPPO, VIVO, MEIZU, SAMSUNG, OTHER,
}
