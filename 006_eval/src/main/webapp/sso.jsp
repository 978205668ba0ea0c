<%@ page contentType="text/html; charset=UTF-8" import="java.util.List" %>
<%
	// The pick lists that SSOServlet puts on the request
	List<String> departments = (List<String>) request.getAttribute("departments");
	List<String> locations = (List<String>) request.getAttribute("locations");
	List<String> titles = (List<String>) request.getAttribute("titles");
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>Single Sign-On</title>
</head>
<body>
	<h1>Single Sign-On</h1>
	<form action="SSOServlet" method="post">
		<p>
			<label for="department">Department</label>
			<select id="department" name="department">
<% for (String department : departments) { %>
				<option><%= department %></option>
<% } %>
			</select>
		</p>
		<p>
			<label for="location">Location</label>
			<select id="location" name="location">
<% for (String location : locations) { %>
				<option><%= location %></option>
<% } %>
			</select>
		</p>
		<p>
			<label for="title">Title</label>
			<select id="title" name="title">
<% for (String title : titles) { %>
				<option><%= title %></option>
<% } %>
			</select>
		</p>
		<input type="submit" value="Sign on">
	</form>
</body>
</html>
