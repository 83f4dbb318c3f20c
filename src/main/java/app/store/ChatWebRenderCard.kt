/*
 * Renders LaTeX, Mermaid text or ECharts JSON as a WebView card inside Compose. WebRenderCard
 * keeps two states keyed on the source: a reported pixel height and an error message. The
 * AndroidView factory createWebView builds the view, and each update passes the WebView, source,
 * kind and both states to ProviderSaveAction. buildHtml produces a page whose script reports
 * either postHeight or postFail through window.androidBridge. The card sizes itself from that
 * height, shows a spinner until a height arrives and an error panel once a failure is set, and
 * charts get cast and full-screen buttons through copyRenderedChart and a dialog.
 */
package app.store

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AccountTree
import androidx.compose.material.icons.outlined.BarChart
import androidx.compose.material.icons.outlined.Cast
import androidx.compose.material.icons.outlined.Functions
import androidx.compose.material.icons.outlined.OpenInFull
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.chat.ProviderSaveAction
import app.glasses2.ChartPusher
import app.text.AppColors

// KaTeX / Mermaid / ECharts 共用的 WebView 渲染卡片。

val MIN_WEB_HEIGHT = 44.dp
/**
 * Upper bound in dp for the inline WebView height, so a tall chart or diagram stops growing the
 * card at this size.
 */
val MAX_CHART_HEIGHT = 420.dp

/**
 * 渲染 kind 指定类型的内容（数学 / 图表 / Mermaid）为 WebView 卡片。
 *
 * @param kind  KATEX → KaTeX HTML；CHART → ECharts HTML；MERMAID → Mermaid SVG
 * @param source 原始 LaTeX / ECharts JSON / Mermaid 文本
 */
@SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
@Composable
fun WebRenderCard(kind: ContentKind, source: String) {
    // The context supplies the screen density for the dp conversion below, feeds
    // DelayedFallbackMessage and the toast in copyRenderedChart.
    val context = LocalContext.current

    // 状态：渲染成功后的实际内容高度（像素）、错误信息
    val contentHeight = remember(source) { mutableStateOf(0) }
    // Both states are keyed on source, so new source text starts again at height 0 with no error.
    // That brings the spinner back and disables the chart buttons until the new render reports.
    val errorMessage = remember(source) { mutableStateOf<String?>(null) }

    // source 变化时重新启动；可更新 contentHeight / errorMessage
    LaunchedEffect(source) { DelayedFallbackMessage(context, contentHeight, errorMessage)(this) }

    val label = when (kind) {
        ContentKind.KATEX -> R.string.blaze_card_title_math
        ContentKind.MERMAID -> R.string.blaze_card_title_mermaid
        ContentKind.CHART -> R.string.blaze_card_title_chart
    }
    val title = stringResource(label)
    // The height arrives in pixels and is turned into dp, then capped. For example, 900 px at
    // density 2.5 gives 360 dp, while 1500 px gives 600 dp, which is cut to 420 dp; until a height
    // arrives the card uses MIN_WEB_HEIGHT.
    val cardHeight = if (contentHeight.value > 0) {
        val density = context.resources.displayMetrics.density
        (contentHeight.value / density).coerceAtMost(MAX_CHART_HEIGHT.value).dp
    } else MIN_WEB_HEIGHT
    // 全屏展开开关
    val fullScreen = remember(source) { mutableStateOf(false) }
    Column(
        verticalArrangement = Arrangement.Top,
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(AppColors.cardBackground())
            .border(1.dp, AppColors.divider(), RoundedCornerShape(10.dp))
    ) {
        // 标题栏：类型图标 + 标题；CHART 额外带「投送 / 全屏」按钮
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(30.dp)
                .background(AppColors.textPrimary().copy(alpha = 0.12f))
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically) {
            // The header icon follows the same three-way choice as the title string above.
            val icon: ImageVector = when (kind) {
                ContentKind.KATEX -> Icons.Outlined.Functions
                ContentKind.MERMAID -> Icons.Outlined.AccountTree
                ContentKind.CHART -> Icons.Outlined.BarChart
            }
            Icon(icon, contentDescription = null,
                tint = AppColors.textPrimary(),
                modifier = Modifier.size(14.dp))
            Spacer(Modifier.width(6.dp))
            Text(
                title,
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
                color = AppColors.textPrimary(),
                letterSpacing = 0.8.sp
            )
            // Only charts get action buttons; the weighted spacer pushes them to the right edge of
            // the header row.
            if (kind == ContentKind.CHART) {
                Spacer(Modifier.weight(1f))
                // 渲染完成后才允许操作（contentHeight>0），渲染失败时禁用
                val canInteract = contentHeight.value > 0 && errorMessage.value == null
                // 右侧操作：投送图表
                val copyMod = if (canInteract) {
                    // The click handler is attached only when canInteract is true; otherwise the
                    // box has no click handling at all and the icon is drawn at 35% alpha.
                    Modifier.size(24.dp).clickable {
                        copyRenderedChart(context, source, title)
                    }
                } else {
                    Modifier.size(24.dp)
                }
                Box(
                    modifier = copyMod,
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Outlined.Cast,
                        contentDescription = stringResource(R.string.blaze_chart_upload),
                        modifier = Modifier.size(14.dp),
                        tint = if (canInteract) AppColors.accent() else AppColors.accent().copy(alpha = 0.35f)
                    )
                }
                // Gap that keeps the two 24 dp touch targets apart.
                Spacer(Modifier.width(10.dp))
                // 右侧操作：弹出全屏 WebView 预览
                val expandMod = if (canInteract) {
                    // Opening only flips the flag; the dialog at the end of this function reads it
                    // and shows the full-screen view.
                    Modifier.size(24.dp).clickable { fullScreen.value = true }
                } else {
                    Modifier.size(24.dp)
                }
                Box(
                    modifier = expandMod,
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Outlined.OpenInFull,
                        contentDescription = stringResource(R.string.blaze_chart_fullscreen),
                        modifier = Modifier.size(14.dp),
                        tint = if (canInteract) AppColors.accent() else AppColors.accent().copy(alpha = 0.35f)
                    )
                }
            }
        }
        // One-dp divider between the header and the render area.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(AppColors.divider())
        )
        // The WebView, the error panel and the spinner share this centered box, so the panel and
        // the spinner are drawn on top of the WebView rather than below it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = MIN_WEB_HEIGHT)
                .background(AppColors.surface()),
            contentAlignment = Alignment.Center
        ) {
            // update 回调捕获 source / kind 与两个状态
            AndroidView(
                factory = ::createWebView,
                update = { ProviderSaveAction(source, kind, contentHeight, errorMessage).invoke(it) },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(cardHeight)
            )
            // A non-null message replaces the spinner with the failure reason; the WebView stays
            // in place underneath at its current height.
            errorMessage.value?.let {
                // 渲染失败时的错误提示 + 源码前 400 字
                Column(
                    modifier = Modifier.fillMaxWidth().padding(10.dp),
                    verticalArrangement = Arrangement.Top
                ) {
                    // The localized prefix is followed by the reported reason inside full-width
                    // parentheses.
                    Text(
                        "${stringResource(R.string.blaze_render_fail_with_reason)}（$it）",
                        color = AppColors.accent(),
                        fontSize = 12.sp
                    )
                    // The source excerpt is shown for any Mermaid failure and for other kinds only
                    // when the source has non-blank text; it is cut to 400 characters to keep the
                    // card short.
                    if (kind == ContentKind.MERMAID || source.isNotBlank()) {
                        Spacer(Modifier.height(6.dp))
                        Text(
                            source.take(400),
                            color = AppColors.textSecondary(),
                            fontSize = 10.sp,
                            lineHeight = 14.sp
                        )
                    }
                }
            } ?: run {
                // 渲染中：显示转圈 progress
                if (contentHeight.value == 0) {
                    // The spinner shows only while there is no error and no height. Once either
                    // state is set, it disappears.
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        color = AppColors.textPrimary(),
                        strokeWidth = 1.8.dp
                    )
                }
            }
        }
    }

    // 全屏 Dialog：把同一份代码再渲染一次到大画布
    if (fullScreen.value) {
        // The dialog is not limited to the platform default width, so its content can use the
        // whole window. Dismissing it clears the flag that opened it.
        Dialog(
            onDismissRequest = { fullScreen.value = false },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            WebRenderCardContent(source, kind, fullScreen)()
        }
    }
}

/**
 * 构造 KaTeX / Mermaid / ECharts 的完整 HTML 字符串。
 *
 * @param kind       内容类型
 * @param source     原始内容
 * @param fgColor    前景色 ARGB（只取 RGB 部分，影响文字着色）
 * @param fullHeight 图表高度跟随窗口高度（全屏用）
 * @param snapshot   离屏快照模式：ECharts 固定 480×640 画布，禁用动画并导出 PNG
 */
fun buildHtml(
    kind: ContentKind,
    source: String,
    fgColor: Int,
    fullHeight: Boolean = false,
    snapshot: Boolean = false
): String {
    // Only the RGB bits are kept and formatted as six hex digits, so 0xFF336699 becomes "#336699"
    // and alpha is dropped.
    val color = String.format("#%06X", 0xFFFFFF and fgColor)
    // HTML 转义
    val esc = source.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
    // Each container holds the escaped source as element text. The scripts read it back through
    // textContent, which turns the entities back into the original characters, so renderers get
    // the raw source and its markup is not parsed as HTML.
    val container = when (kind) {
        ContentKind.KATEX -> """
            <div id="target" style="color:$color;font-size:18px;padding:10px;overflow-x:auto;">$esc</div>
        """.trimIndent()
        ContentKind.MERMAID -> """
            <div id="target" style="padding:8px;">$esc</div>
        """.trimIndent()
        // Chart container size depends on the mode. Snapshot uses a fixed 480×640 px canvas.
        // Full-height starts at 1px and the script later sets it to window.innerHeight. Otherwise
        // the chart fills the width at 420px.
        ContentKind.CHART -> "<div id=\"target\" style=\"width:${if (snapshot) "480px" else "100%"};height:${if (snapshot) "640px" else if (fullHeight) "1px" else "420px"};\">" + esc + "</div>"
    }
    // Each branch ends in exactly one report. On success it calls postHeight, or postSnapshot in
    // snapshot mode. Any thrown error instead goes to postFail with the message, so the native
    // side never gets a height for a failed render.
    val script = when (kind) {
        ContentKind.KATEX -> """
try {
  if (typeof katex === 'undefined') throw new Error('katex.js 未加载');
  katex.render(document.getElementById('target').textContent, document.getElementById('target'), {
    throwOnError: false, displayMode: true
  });
  if (window.androidBridge) window.androidBridge.postHeight(
    Math.max(document.body.scrollHeight, document.documentElement.scrollHeight));
} catch (e) {
  // ★ 上报失败，而不是往 target 里塞一句硬编码中文（2026-10-06 审计修）：
  // 原生侧只有 postHeight 一个信号，收不到失败 ⇒ 只能永远转圈。
  if (window.androidBridge) window.androidBridge.postFail(String(e && e.message || e));
}""".trimIndent()
        // This branch uses await on mermaid.run, which is only valid because scriptBlock wraps
        // every script in an async function.
        ContentKind.MERMAID -> """
            try {
              if (typeof mermaid === 'undefined') throw new Error('mermaid.js 未加载');
              mermaid.initialize({ startOnLoad: false, theme: 'base', themeVariables: {
                background: 'transparent', primaryColor: '#2b6cb0', primaryTextColor: '$color',
                lineColor: '$color', fontSize: '14px'
              }});
              await mermaid.run({ nodes: [document.getElementById('target')] });
              if (window.androidBridge) window.androidBridge.postHeight(
                Math.max(document.body.scrollHeight, document.documentElement.scrollHeight));
            } catch (e) {
              // ★ 原这里是**空操作**（textContent = textContent），改回原样等于什么都不做：
              // 语法错时用户只看到一堆原始 mermaid 源码，且完全不知道发生了什么。
              // 现在上报失败，原生侧会显示「无法渲染 + 原因」并把原文一起展示。
              if (window.androidBridge) window.androidBridge.postFail(String(e && e.message || e));
            }
        """.trimIndent()
        // The chart script parses the JSON and logs the series types and the first candlestick
        // entry. It fills in a transparent background and the card text color only where the
        // option leaves them unset, then branches into snapshot export or interactive rendering.
        // In snapshot mode the walk scales font sizes, so a fontSize of 12 becomes Math.round(15)
        // = 15 and a lineHeight of 20 becomes 25.
        ContentKind.CHART -> """
            try {
              if (typeof echarts === 'undefined') throw new Error('echarts.js 未加载');
              var raw = document.getElementById('target').textContent;
              console.log('chart src head: ' + raw.substring(0, 400));
              var opt = JSON.parse(raw);
              // 类型摘要：源码截断看不到 series 深处的 type / candlestick 数据顺序，
              // 直接把解析结果打成一行 —— K 线画错时第一时间看出模型给了什么类型
              try {
                console.log('chart types: ' + (opt.series || []).map(function (s) { return s.type || '?'; }).join(','));
                var cs = (opt.series || []).filter(function (s) { return s.type === 'candlestick'; })[0];
                if (cs && cs.data && cs.data[0]) console.log('candle sample: ' + JSON.stringify(cs.data[0]));
              } catch (eX) { console.log('meta log fail: ' + eX); }
              // 深色适配兜底：模型没显式给背景/文字色时，用卡片亮色而不是 echarts 默认的
              // 白底黑字 —— 深色气泡上后者直接看不清（与 KaTeX 传 currentColor 同一个坑）。
              if (!opt.backgroundColor) opt.backgroundColor = 'transparent';
              opt.textStyle = opt.textStyle || {};
              if (!opt.textStyle.color) opt.textStyle.color = '$color';
              ${if (snapshot) """
                var target = document.getElementById('target');
                var chart = echarts.init(target, null, { renderer: 'canvas' });
                // 快照必须在入场动画结束前截取（300ms 时标签还在滑入/淡入中途，字形会互相
                // 重叠、labelLine 呈虚线块，看起来像乱码）——直接禁用动画，定格最终帧。
                opt.animation = false;
                // 480px 画布上 echarts 默认 12px 轴标签隔着波导光学很难读 —— 快照模式统一把
                // fontSize/lineHeight 放大 1.25 档（JSON.parse 后只有纯数据，可安全深遍历）。
                (function (o) {
                  function walk(x) {
                    if (x && typeof x === 'object') {
                      for (var k in x) {
                        var v = x[k];
                        if (k === 'fontSize' && typeof v === 'number') { x[k] = Math.round(v * 1.25); }
                        else if (k === 'lineHeight' && typeof v === 'number') { x[k] = v * 1.25; }
                        else { walk(v); }
                      }
                    }
                  }
                  walk(o);
                })(opt);
                chart.setOption(opt);
                // 离屏 WebView 不泵 vsync，rAF 永不触发 —— 用 setTimeout 兜 resize，并直接
                // 导出整张画布（dataURL 前缀 "data:image/png;base64," 剥掉只传裸 base64）。
                setTimeout(function () {
                  try {
                    chart.resize();
                    var url = chart.getDataURL({ type: 'png', pixelRatio: 1, backgroundColor: '#000000' });
                    var i = url.indexOf(',');
                    if (!window.androidBridge || !window.androidBridge.postSnapshot) {
                      throw new Error('no postSnapshot bridge');
                    }
                    window.androidBridge.postSnapshot(i >= 0 ? url.substring(i + 1) : url);
                  } catch (e3) {
                    if (window.androidBridge) window.androidBridge.postFail('snapshot: ' + e3);
                  }
                }, 300);
            """.trimIndent() else """
        var target = document.getElementById('target');
        ${if (fullHeight) "target.style.height = window.innerHeight + 'px';" else ""}
        var chart = echarts.init(target, null, { renderer: 'canvas' });
        chart.setOption(opt);
        // resize 兜底：init 时容器可能还没完成布局（0 尺寸 → 白画布），下一帧重读容器尺寸
        requestAnimationFrame(function () {
          try { chart.resize(); }
          catch (e2) { if (window.androidBridge) window.androidBridge.postFail('resize: ' + e2); }
          if (window.androidBridge) window.androidBridge.postHeight(
            Math.max(document.body.scrollHeight, document.documentElement.scrollHeight));
        });
        """.trimIndent()}
            } catch (e) {
              // JSON 写错 / option 非法：上报原因（原生侧展示原文并打日志）
              if (window.androidBridge) window.androidBridge.postFail(String(e && e.message || e));
            }
        """.trimIndent()
    }
    // The script is wrapped in an immediately invoked async arrow function so the Mermaid branch
    // can await. Errors that each branch catches are reported inside it rather than rejecting the
    // wrapper.
    val scriptBlock = "<script>\n          (async () => {\n            ${script}\n" +
        "            // \uD83D\uDCCC 高度回报已移进各分支的 try 内部（成功时立刻报，不用等 setTimeout）：\n" +
        "            // 原实现在脚本末尾用 setTimeout(60ms) 无条件上报，于是\n" +
        "            // ① 渲染失败时也会上报一个\"看起来成功\"的高度（原生侧收到高度就不显示失败态）；\n" +
        "            // ② 慢解析时多等一拍。现在成功报高度、失败报失败，两条路互斥。\n" +
        "          })();\n        </script>"
    // Library paths are relative, so they resolve against whatever base URL the caller uses when
    // loading this HTML; without a matching base the typeof checks throw and postFail reports a
    // library that did not load.
    val head = when (kind) {
        ContentKind.KATEX -> "<link rel=\"stylesheet\" href=\"katex/katex.min.css\">\n<script src=\"katex/katex.min.js\"></script>"
        ContentKind.MERMAID -> "<script src=\"mermaid.min.js\"></script>"
        ContentKind.CHART -> "<script src=\"echarts.min.js\"></script>"
    }
    // The body hides vertical overflow, so the card grows only through the reported scrollHeight,
    // while horizontal overflow scrolls for wide formulas.
    return """
        <!DOCTYPE html><html><head><meta charset="utf-8">
        <meta name="viewport" content="width=device-width, initial-scale=1.0">
        $head
        <style>
          html,body{margin:0;padding:0;background:transparent;color:$color;
            font-family:sans-serif;overflow-x:auto;overflow-y:hidden;}
        </style>
        </head><body>
        $container
        $scriptBlock
        </body></html>
    """.trimIndent()
}

/**
 * 创建并配置一个新的 WebView（关闭文件访问 / 内容访问，禁用 DOM 存储，水平滚动开）。
 * 用作 [WebRenderCard] 中 AndroidView 的 factory。
 */
@SuppressLint("SetJavaScriptEnabled")
fun createWebView(context: Context): WebView {
    // The transparent background lets the card's surface color show through before and around the
    // rendered content.
    return WebView(context).apply {
        setBackgroundColor(android.graphics.Color.TRANSPARENT)
        settings.apply {
            // JavaScript must be on, since every kind renders through the scripts built by
            // buildHtml.
            javaScriptEnabled = true
            allowFileAccess = false
            allowContentAccess = false
            domStorageEnabled = false
        }
        // Wide content such as long formulas relies on horizontal scrolling, matching the body's
        // overflow-x setting.
        isHorizontalScrollBarEnabled = true
        // A plain WebViewClient keeps page loads inside this view instead of handing them to
        // another app.
        webViewClient = WebViewClient()
        // LoggingWebChromeClient receives the page's console output, including the chart log lines
        // written by the chart script.
        webChromeClient = LoggingWebChromeClient()
    }
}

/** Sends the chart [source] to the glasses as a picture captioned [title]; a toast tells how it went. */
fun copyRenderedChart(context: Context, source: String, title: String) {
    // ChartPusher is handed the raw chart source and title. Its result callback is posted to the
    // main looper before showing the toast, so the toast works whichever thread delivers the
    // result.
    ChartPusher.submit(context, source, title) { result ->
        android.os.Handler(android.os.Looper.getMainLooper()).post { android.widget.Toast.makeText(context, result, android.widget.Toast.LENGTH_SHORT).show() }
    }
}
