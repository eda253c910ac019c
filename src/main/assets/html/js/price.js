// The app bridge: price://<mode>/?k=v&callid=N, answered by window.price.excCallBack; each answer shows in #msg.
// A link's empty value is filled from this page's URL (its query comes encoded): the query's value of that name,
// actionurl the page itself.
var calls = {}, seq = 0;
window.price = {
  excCallBack: function (r) {
    var f = calls[r.callid];
    delete calls[r.callid];
    document.getElementById('msg').innerText = r.returnmsg || r.returncode;
    if (f) f(r);
  },
  excEventCallBack: function () {}
};
function call(mode, params, done) {
  var q = [], id = ++seq;
  calls[id] = done;
  for (var k in params) q.push(k + '=' + encodeURIComponent(encodeURIComponent(params[k])));
  q.push('callid=' + id);
  location.href = 'price://' + mode + '/?' + q.join('&');
}
(function () {
  var u = decodeURIComponent(location.href), v = {actionurl: u}, a = document.getElementsByTagName('a'), i;
  u.replace(/[?&]([^=&#]+)=([^&#]*)/g, function (m, k, x) { v[k] = x; });
  for (i = 0; i < a.length; i++) {
    a[i].href = a[i].getAttribute('href').replace(/([?&])(\w+)=(?=&)/g, function (m, p, k) {
      return k in v ? p + k + '=' + encodeURIComponent(encodeURIComponent(v[k])) : m;
    });
  }
})();
