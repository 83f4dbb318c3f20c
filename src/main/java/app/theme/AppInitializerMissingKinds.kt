package app.theme

// Left out of the build (left-out.txt): kinds of AppInitializer that name classes no first-commit
// file has (model.Repository, home.AppSettings, config.Config, session.SessionData, the tools.* list,
// demo.PlayingState with DemoRecordManager.stopRequested) or copy jtokkit's lazy cl100k_base registry
// (kind 18, obfuscated i0/S0/h0); nothing constructs these kinds (DeviceInfo's lazy kind 3 is read
// only by AppHolder, which nothing creates). Kept as they were.

import B1.h_2
import B1.v_2
import B1.w
import config.Config
import app.compose.DemoRecordManager
import demo.PlayingState
import app.compose.RecordingState
import home.AppSettings
import model.Repository
import session.SessionData
import tools.ActionTool
import tools.DefaultTool
import tools.ExtraTool
import tools.ModeTool
import tools.ToggleTool
import tools.Tool
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap

fun appInitializerMissingKinds(taskId: Int): Any? =
        when (taskId) {
            3 -> Repository()
            5 -> {
                AppSettings.save()
                Unit
            }
            7 -> {
                // Only raises the stop flag while recording or playing; in any other state the
                // flag is left as it is.
                if (DemoRecordManager.state is RecordingState || DemoRecordManager.state is PlayingState) {
                    DemoRecordManager.stopRequested = true
                }
                Unit
            }
            11 -> {
                Config
                false
            }
            13 -> SessionData()
            17 -> listOf<Tool>(
                DefaultTool(), ModeTool(1), ToggleTool(1), ActionTool(1), ActionTool(3),
                ExtraTool(), ActionTool(2), ActionTool(0), ModeTool(0), ToggleTool(0)
            )
            18 -> {
                // The map is created per call, so computeIfAbsent always runs the factory. A null
                // result makes requireNonNull throw.
                val encodings = ConcurrentHashMap<String, Any>()
                i0.a_2.CL100K_BASE
                encodings.computeIfAbsent("cl100k_base", S0.b_2(2))
                val encoding = encodings["cl100k_base"]
                Objects.requireNonNull(encoding, h0.a_2())
                encoding as h0.f_2
            }
            else -> null
        }
