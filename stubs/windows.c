/*
 * Stand-in host for the five Win32 calls of the javawin bridge. It plays the parallel-port
 * driver (vtlptnt on NT/2000/XP, VTLPT32.VxD on 95/98/Me) with modules attached. What the
 * modules answer comes from the device file: stubs/device.txt, or the file that the
 * environment variable LPT_DEVICE names, read again whenever it changes. Its lines:
 *   ports 378 278 0     the LPT1-LPT3 addresses that listports reports (0: none)
 *   in 379 20           inport of that address reads this byte (hex) instead of the stored one
 *   adc 378 1 2500      a conversion on the module at 378, channel 1, returns 2500
 *   dio 378 2 1         ADS7870 digital line 2 of the module at 378 reads 1
 * Addresses are hex, other values decimal, and # starts a comment.
 */
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/stat.h>
#include <windows.h>

#define MAXPINS 256

struct pin { int port, index, value; };

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static DWORD lasterror;
static int opened;
static unsigned char ports[0x10000];      /* the byte last written to each address */
static struct pin levels[MAXPINS];        /* ADS7870 lines set by setDIOADS7870 */
static int levelcount;

static int listed[3];
static struct pin ins[MAXPINS], adcs[MAXPINS], dios[MAXPINS];
static int incount, adccount, diocount;
static struct timespec filetime;
static off_t filesize = -1;

static void readdevice(void)
{
    const char *name = getenv("LPT_DEVICE");
    struct stat st;
    char line[256], word[16];
    FILE *f;

    if (name == NULL || *name == 0) name = "stubs/device.txt";
    if (stat(name, &st) != 0) st.st_size = -1;
    if (st.st_size == filesize && (st.st_size == -1 || (st.st_mtim.tv_sec == filetime.tv_sec
            && st.st_mtim.tv_nsec == filetime.tv_nsec))) return;
    filesize = st.st_size;
    filetime = st.st_mtim;
    memset(listed, 0, sizeof listed);
    incount = adccount = diocount = 0;
    if ((f = fopen(name, "r")) == NULL) return;
    while (fgets(line, sizeof line, f)) {
        char *hash = strchr(line, '#');
        unsigned a, b;
        int c;
        if (hash) *hash = 0;
        if (sscanf(line, "%15s", word) != 1) continue;
        if (!strcmp(word, "ports")) {
            unsigned p[3] = { 0, 0, 0 };
            sscanf(line, "%*s %x %x %x", &p[0], &p[1], &p[2]);
            for (c = 0; c < 3; c++) listed[c] = p[c];
        } else if (!strcmp(word, "in") && incount < MAXPINS && sscanf(line, "%*s %x %x", &a, &b) == 2) {
            ins[incount++] = (struct pin) { a, 0, b & 0xFF };
        } else if (!strcmp(word, "adc") && adccount < MAXPINS && sscanf(line, "%*s %x %u %d", &a, &b, &c) == 3) {
            adcs[adccount++] = (struct pin) { a, b, c };
        } else if (!strcmp(word, "dio") && diocount < MAXPINS && sscanf(line, "%*s %x %u %d", &a, &b, &c) == 3) {
            dios[diocount++] = (struct pin) { a, b, c };
        }
    }
    fclose(f);
}

static struct pin *find(struct pin *list, int count, int port, int index)
{
    int i;
    for (i = 0; i < count; i++)
        if (list[i].port == port && list[i].index == index) return &list[i];
    return NULL;
}

static int inport(int port)
{
    struct pin *p = find(ins, incount, port & 0xFFFF, 0);
    return p ? p->value : ports[port & 0xFFFF];
}

static int convert(int port, int channel)
{
    struct pin *p = find(adcs, adccount, port, channel);
    return p ? p->value : 0;
}

static int getdio(int port, int bit)
{
    struct pin *p = find(dios, diocount, port, bit);
    if (p == NULL) p = find(levels, levelcount, port, bit);
    return p ? p->value : 0;
}

static void setdio(int port, int level, int bit)
{
    struct pin *p = find(levels, levelcount, port, bit);
    if (p == NULL && levelcount < MAXPINS) {
        p = &levels[levelcount++];
        p->port = port;
        p->index = bit;
    }
    if (p) p->value = level;
}

HANDLE WINAPI CreateFileA(LPCSTR name, DWORD access, DWORD share, LPSECURITY_ATTRIBUTES security,
        DWORD creation, DWORD attributes, HANDLE templ)
{
    if (strcasecmp(name, "\\\\.\\vtlptnt") && strcasecmp(name, "\\\\.\\VTLPT32.VxD")) {
        lasterror = 2;                       /* ERROR_FILE_NOT_FOUND */
        return INVALID_HANDLE_VALUE;
    }
    opened = 1;
    return (HANDLE) (INT_PTR) 1;
}

/*
 * Function numbers follow lptnt's order: its codes are 0x222003 + 4*n; lpt32's are 1 to 17 with
 * 5 unused. The values sit in the buffers where lptnt.java and lpt32.java put and take them.
 */
BOOL WINAPI DeviceIoControl(HANDLE device, DWORD code, LPVOID inbuffer, DWORD inlen, LPVOID outbuffer,
        DWORD outlen, LPDWORD returned, LPOVERLAPPED overlapped)
{
    int *in = inbuffer, *out = outbuffer, n;

    if (!opened || device != (HANDLE) (INT_PTR) 1) { lasterror = 6; return 0; }   /* INVALID_HANDLE */
    if (code >= 0x222003 && (code - 0x222003) % 4 == 0) n = (code - 0x222003) / 4;
    else if (code >= 1 && code <= 4) n = code - 1;
    else if (code >= 6 && code <= 17) n = code - 2;
    else n = -1;
    if (n < 0 || n > 15) { lasterror = 1; return 0; }                                /* INVALID_FUNCTION */
    pthread_mutex_lock(&lock);
    readdevice();
    switch (n) {
    case 0: out[0] = 1; out[1] = 1; break;                                 /* getversion */
    case 1: ports[in[0] & 0xFFFF] = (unsigned char) in[1]; break;          /* outport */
    case 2: out[1] = inport(in[0]); break;                                 /* inport */
    case 3: out[0] = listed[0]; out[1] = listed[1]; out[2] = listed[2]; break;   /* listports */
    case 8: out[0] = convert(in[0], in[1]); break;                         /* cvtLTC1298 */
    case 9: out[0] = convert(in[0], in[2]); break;                         /* cvtLTC1296 */
    case 11: out[0] = convert(in[0], in[3]); break;                        /* cvtADS7870 */
    case 14: out[0] = getdio(in[0], in[1]); break;                         /* getDIOADS7870 */
    case 15: setdio(in[0], in[1], in[2]); break;                           /* setDIOADS7870 */
    default: break;          /* openport, closeport, busspeed, convert0, ADS7870 init, ref, direction */
    }
    pthread_mutex_unlock(&lock);
    if (returned) *returned = outlen;
    return 1;
}

BOOL WINAPI CloseHandle(HANDLE handle)
{
    if (!opened || handle != (HANDLE) (INT_PTR) 1) { lasterror = 6; return 0; }
    opened = 0;
    return 1;
}

BOOL WINAPI DeleteFileA(LPCSTR name)
{
    return 1;
}

DWORD WINAPI GetLastError(void)
{
    return lasterror;
}
