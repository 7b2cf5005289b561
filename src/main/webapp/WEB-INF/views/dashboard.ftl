<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Dashboard</title>
<@baseSkin/>
</head>
<body>
	<div id="menu"><@sysMenu/></div>
	<h2>Modules</h2>
	<ul>
	<#list moduleList() as module>
		<li>${module.code}</li>
	</#list>
	</ul>
	<h2>System tips</h2>
	<ul id="tips">
	<#list (Session.loginSystemTipList)![] as tip>
		<li><a href="${tip.href!}">${tip.showName!?html}</a></li>
	</#list>
	</ul>
	<p><a href="baseHelpDocument.action">Help document</a></p>
</body>
</html>
