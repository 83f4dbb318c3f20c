// Stand-in for androidx.appcompat.app.AppCompatActivity (an Android-only AAR, not served as a
// jar): the code only uses it as an Activity with the lifecycle of ComponentActivity.
package androidx.appcompat.app

import androidx.activity.ComponentActivity

open class AppCompatActivity : ComponentActivity()
