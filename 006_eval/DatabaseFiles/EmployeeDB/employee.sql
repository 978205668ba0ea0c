-- The employee database of the SSO servlet: departments, locations and employees
DROP TABLE employee;
DROP TABLE Locations;
DROP TABLE Departments;

CREATE TABLE Departments (
    Id INT NOT NULL PRIMARY KEY,
    Name VARCHAR(50) NOT NULL UNIQUE
);

CREATE TABLE Locations (
    Country VARCHAR(50) NOT NULL PRIMARY KEY
);

CREATE TABLE employee (
    Id INT NOT NULL PRIMARY KEY,
    First_Name VARCHAR(50) NOT NULL,
    Last_Name VARCHAR(50) NOT NULL,
    Department INT NOT NULL REFERENCES Departments (Id),
    Country VARCHAR(50) NOT NULL REFERENCES Locations (Country),
    Title VARCHAR(50) NOT NULL
);

INSERT INTO Departments (Id, Name) VALUES (1, 'Engineering'), (2, 'Finance'), (3, 'Sales');

INSERT INTO Locations (Country) VALUES ('Germany'), ('UK'), ('USA');

INSERT INTO employee (Id, First_Name, Last_Name, Department, Country, Title) VALUES
    (1, 'Ada', 'Lovelace', 1, 'UK', 'Engineer'),
    (2, 'Grace', 'Hopper', 1, 'USA', 'Manager'),
    (3, 'John', 'Smith', 2, 'USA', 'Analyst'),
    (4, 'Maria', 'Garcia', 3, 'Germany', 'Manager');
