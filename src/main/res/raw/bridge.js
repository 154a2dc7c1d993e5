/* 注入每个页面的桥：页面调用 eycs.send(action, params, cb)，跳转到 CommWebView 拦截解析的 eycs://action?key=value&cb=cb；对象值转成 JSON；值用 encodeURI 编码，保留 : / ? & =，使 upload 的 p、app_page_back 的 refreshUrl 这类按原样解析的网址不变。 */
window.eycs = window.eycs || {
    send: function (action, params, cb) {
        var query = [];
        for (var key in params || {}) {
            var value = params[key];
            query.push(key + '=' + encodeURI(typeof value === 'object' ? JSON.stringify(value) : value));
        }
        if (cb) {
            query.push('cb=' + cb);
        }
        window.location.href = 'eycs://' + action + (query.length ? '?' + query.join('&') : '');
    }
};
