package org.example.stream;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class StreamPlayer {

    public static void main(String[] args) throws Exception {
        // The relative path is resolved against the working directory the program starts from.
        String fileName = "ISOCountryCodes.txt";
        // Keeps the first three lines starting with uppercase "T", in file order, and lowercases
        // their first three characters. For example, "Txyz" becomes "txy". A matching line shorter
        // than three characters throws.
        // The line stream holds the file open, so it is closed when the list is built.
        List<String> data;
        try (Stream<String> lines = Files.lines(Paths.get(fileName))) {
            data = lines
                    .filter(line -> line.startsWith("T"))
                    .limit(3)
                    .map(s -> s.substring(0,3))
                    .map(String::toLowerCase)
                    .collect(Collectors.toList());
        }

        System.out.println(data.size());
        System.out.println(data);
    }
}
