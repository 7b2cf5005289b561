<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Login</title>
<@baseSkin/>
</head>
<body>
	<h1>Login</h1>
	<#list actionErrors as error>
	<p class="error">${error?html}</p>
	</#list>
	<form action="loginSubmit.action" method="post">
		<p><label>User name <input name="username" value="${(username!)?html}"></label></p>
		<p><label>Password <input type="password" name="password"></label></p>
		<p><label>Language <select name="language"><option value="en_US">English</option><option value="zh_CN">中文</option></select></label></p>
		<p><button type="submit">Log in</button></p>
	</form>
</body>
</html>
