// The page's side of com.obbelor.jsbridge.BridgeWebView, run by the app when a page has loaded.
// window.ObbelorBridge.callHandler(name, data, callback) calls the app's handler of that name;
// registerHandler(name, function (data, respond) {...}) answers the app's calls. Pages wait for
// the document event "ObbelorBridgeReady" when ObbelorBridge is not there yet.
(function () {
    if (window.ObbelorBridge) {
        return;
    }
    var handlers = {};
    var callbacks = {};
    var nextCallbackId = 1;

    // Each message is the URL of its own hidden frame, so that none replaces another.
    function send(message) {
        var frame = document.createElement('iframe');
        frame.style.display = 'none';
        frame.src = 'obbelorbridge://send/' + encodeURIComponent(JSON.stringify(message));
        document.documentElement.appendChild(frame);
        setTimeout(function () {
            frame.parentNode.removeChild(frame);
        }, 0);
    }

    window.ObbelorBridge = {
        callHandler: function (handlerName, data, callback) {
            var message = {handlerName: handlerName, data: data};
            if (callback) {
                message.callbackId = 'js_cb_' + nextCallbackId++;
                callbacks[message.callbackId] = callback;
            }
            send(message);
        },
        registerHandler: function (handlerName, handler) {
            handlers[handlerName] = handler;
        },
        _receive: function (json) {
            var message = JSON.parse(json);
            if (message.responseId) {
                var callback = callbacks[message.responseId];
                delete callbacks[message.responseId];
                if (callback) {
                    callback(message.responseData);
                }
                return;
            }
            var respond = function (data) {
                if (message.callbackId) {
                    send({responseId: message.callbackId, responseData: data});
                }
            };
            var handler = handlers[message.handlerName];
            if (handler) {
                handler(message.data, respond);
            } else {
                respond('');
            }
        }
    };
    document.dispatchEvent(new Event('ObbelorBridgeReady'));
})();
