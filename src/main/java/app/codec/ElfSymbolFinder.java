package app.codec;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.TreeMap;

/**
 * Searches the string table sections of ELF (Executable and Linkable Format) files
 * for the given byte patterns.
 */
public class ElfSymbolFinder {

    private RandomAccessFile input;
    private boolean is64Bit;
    private boolean bigEndian;

    /**
     * Searches the string tables of the ELF file (except the section name table)
     * for the given patterns.
     *
     * @param elfFile the ELF file to search
     * @param patterns the byte sequences (symbol names) to look for
     * @return the first result other than -1 reported by the pattern search, or -1 if nothing
     *         matched or the file could not be read
     */
    public int findSymbol(File elfFile, ByteSequence[] patterns) {
        try (BufferedRandomAccessFile bufferedInput = new BufferedRandomAccessFile(elfFile)) {
            // The helpers read through this field, so one instance must not run two searches at
            // once; it is cleared in finally.
            input = bufferedInput;

            // Verify ELF magic number (0x7F 'E' 'L' 'F')
            if (!checkElfMagic()) {
                return -1;
            }

            // EI_CLASS: 1 = 32-bit, 2 = 64-bit
            int elfClass = input.read();
            // Any class value other than 2 is read with the 32-bit layout.
            is64Bit = (elfClass == 2);

            // EI_DATA: 1 = little-endian, 2 = big-endian
            int elfData = input.read();
            // Any data value other than 2 is treated as little-endian.
            bigEndian = (elfData == 2);

            // EI_VERSION
            int elfVersion = input.read();
            if (elfVersion != 1) {
                return -1;
            }

            // Skip remaining e_ident bytes (EI_OSABI, EI_ABIVERSION, padding)
            // to complete the 16-byte e_ident field
            input.read();
            // Together with the read above, this skips bytes 7 to 15 so the header fields start at
            // offset 16.
            readBytes(8);

            // Read the rest of the ELF header
            readShortValue();      // e_type
            readShortValue();      // e_machine

            // e_version
            readBytes(4);

            readAddress();                 // e_entry
            readAddress();                 // e_phoff
            long shoff = readAddress();    // e_shoff

            readIntValue();                        // e_flags
            readShortValue();                      // e_ehsize
            readShortValue();                      // e_phentsize
            readShortValue();                      // e_phnum
            readShortValue();                      // e_shentsize
            // e_shnum is read as a signed short, so counts above 32767 become negative and no
            // section is scanned.
            short shnum = readShortValue();        // e_shnum
            short shstrndx = readShortValue();     // e_shstrndx

            // Collect offset -> size of every string table except the section name table
            input.seek(shoff);
            // TreeMap keeps tables in ascending file offset, so they are searched in file order. A
            // repeated offset keeps only the last size.
            Map<Long, Long> stringTables = new TreeMap<>();

            for (int i = 0; i < shnum; i++) {
                readIntValue();                    // sh_name
                int type = readIntValue();         // sh_type
                // sh_flags, sh_addralign and sh_entsize are 8 bytes in ELF64 and 4 in ELF32,
                // matching the address width.
                readAddress();                     // sh_flags
                readAddress();                     // sh_addr
                long offset = readAddress();       // sh_offset
                long size = readAddress();         // sh_size
                readIntValue();                    // sh_link
                readIntValue();                    // sh_info
                readAddress();                     // sh_addralign
                readAddress();                     // sh_entsize

                // 3 = SHT_STRTAB
                if (type == 3 && i != shstrndx) {
                    stringTables.put(offset, size);
                }
            }

            // Search for the patterns in each string table
            int[][] tables = BinaryPatternScanner.buildFailureTable(patterns);
            for (Map.Entry<Long, Long> entry : stringTables.entrySet()) {
                // Saves the position after the section headers and restores it when a table has no
                // match.
                long filePointer = input.getFilePointer();
                input.seek(entry.getKey());
                int result = BinaryPatternScanner.findFirstMatch(input, patterns, tables, entry.getValue());
                if (result != -1) {
                    return result;
                }
                input.seek(filePointer);
            }
        }
        catch (Throwable ignored) {
            // unreadable or malformed files are reported as not found
        }
        finally {
            input = null;
        }
        return -1;
    }

    // --- Helper methods ---

    private boolean checkElfMagic() throws IOException {
        byte[] magic = new byte[4];
        // A file shorter than four bytes is rejected as not ELF.
        if (input.read(magic) != 4) return false;
        return (magic[0] == 0x7F && magic[1] == 'E' && magic[2] == 'L' && magic[3] == 'F');
    }

    private long readAddress() throws IOException {
        if (is64Bit) {
            return readLongValue();
        }
        else {
            return readIntValue();
        }
    }

    private long readLongValue() throws IOException {
        long val = input.readLong();
        // RandomAccessFile reads big-endian, so little-endian files need a byte swap.
        return bigEndian ? val : swapLongBytes(val);
    }

    private int readIntValue() throws IOException {
        int val = input.readInt();
        return bigEndian ? val : swapHalvesInt(val);
    }

    private short readShortValue() throws IOException {
        short val = input.readShort();
        return bigEndian ? val : swapShortBytes(val);
    }

    private byte[] readBytes(int count) throws IOException {
        byte[] data = new byte[count];
        input.read(data);
        return data;
    }

    private long swapLongBytes(long val) {
        // Swaps each 32-bit half and exchanges them, e.g. 0x0102030405060708 becomes
        // 0x0807060504030201.
        return ((long)(swapHalvesInt((int)val))) << 32 | (swapHalvesInt((int)(val >>> 32)) & 0xFFFFFFFFL);
    }

    private int swapHalvesInt(int val) {
        // Swaps each 16-bit half and exchanges them, e.g. 0x11223344 becomes 0x44332211.
        return ((int)(swapShortBytes((short)val)) << 16) | (swapShortBytes((short)(val >>> 16)) & 0xFFFF);
    }

    private short swapShortBytes(short val) {
        // Exchanges the two bytes, e.g. 0x1234 becomes 0x3412. The masks stop sign bits from
        // leaking in.
        return (short)(((val & 0xFF) << 8) | ((val >>> 8) & 0xFF));
    }
}
