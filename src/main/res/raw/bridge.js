/* 注入每个页面的桥：页面调用 eycs.send(action, params, cb)，跳转到 CommWebView 拦截解析的 eycs://action?key=value&cb=cb；对象值转成 JSON，每个值都做 URI 编码。 */
window.eycs = window.eycs || {
    send: function (action, params, cb) {
        var query = [];
        for (var key in params || {}) {
            var value = params[key];
            query.push(key + '=' + encodeURIComponent(typeof value === 'object' ? JSON.stringify(value) : value));
        }
        if (cb) {
            query.push('cb=' + cb);
        }
        window.location.href = 'eycs://' + action + (query.length ? '?' + query.join('&') : '');
    }
};
