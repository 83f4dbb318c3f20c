// The page side of the phone's AIUI host: the phone puts this in front of a mini-app's app.js.
// The page gets window.aiui: callTool(name, args) → Promise, close(), sensorStart(type, hz) /
// sensorStop(type) (0 gyroscope, 1 accelerometer, 2 rotation, 3 magnetometer), on(event, fn) for
// 'message', 'sensor' and 'key' events, launchParams and the bundle. The host calls
// window.__aiuiHost.hostMessage, pushSensor, key and toolResult.
(function () {
  var native = window.__aiuiNative;
  var host = window.__aiuiHost;
  var pending = {};
  var nextId = 0;

  function emit(name, args) {
    (host.listeners[name] || []).forEach(function (fn) {
      try { fn.apply(null, args); } catch (e) { native.error(String(e)); }
    });
  }

  host.hostMessage = function (text) { emit('message', [text]); };
  host.pushSensor = function (kind, x, y, z, w, ms) {
    emit('sensor', [{ kind: kind, x: x, y: y, z: z, w: w, timestamp: ms }]);
  };
  host.key = function (code, action) { emit('key', [{ code: code, action: action }]); };
  host.toolResult = function (cbId, ok, result, error) {
    var call = pending[cbId];
    if (!call) return;
    delete pending[cbId];
    if (ok) call.resolve(result); else call.reject(new Error(error || 'tool failed'));
  };

  window.aiui = {
    on: function (name, fn) { host.on(name, fn); },
    callTool: function (name, args) {
      return new Promise(function (resolve, reject) {
        var cbId = 'cb' + (++nextId);
        pending[cbId] = { resolve: resolve, reject: reject };
        native.callTool(name, JSON.stringify(args || {}), cbId);
      });
    },
    close: function () { native.closeRequested(); },
    sensorStart: function (type, hz) { return native.sensorStart(type, hz || 50, '', ''); },
    sensorStop: function (type) { native.sensorStop(type, '', ''); },
    launchParams: window.__aiuiLaunchParams,
    bundle: window.__aiuiBundle
  };

  function text(args) {
    return Array.prototype.map.call(args, function (a) {
      return typeof a === 'string' ? a : JSON.stringify(a);
    }).join(' ');
  }
  ['log', 'info', 'warn', 'debug'].forEach(function (level) {
    console[level] = function () { native.log(text(arguments)); };
  });
  console.error = function () { native.error(text(arguments)); };
  window.onerror = function (message, source, line) { native.error(message + ' (' + source + ':' + line + ')'); };
  window.addEventListener('pagehide', function () { native.closed(); });

  // Runs once app.js (which follows this script) has run.
  setTimeout(function () { native.ready(); }, 0);
})();
