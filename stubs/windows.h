/*
 * Stand-in for the Windows SDK header: only the types and prototypes that the javawin bridge
 * uses. The functions are a stand-in host in windows.c, which plays the parallel-port driver
 * with modules attached (see README). On Windows the bridge builds against the real header.
 */
#ifndef STUB_WINDOWS_H
#define STUB_WINDOWS_H

#include <stdint.h>

typedef void *HANDLE;
typedef uint32_t DWORD;
typedef DWORD *LPDWORD;
typedef int BOOL;
typedef void *LPVOID;
typedef const char *LPCSTR;
typedef intptr_t INT_PTR;
typedef struct _SECURITY_ATTRIBUTES *LPSECURITY_ATTRIBUTES;
typedef struct _OVERLAPPED *LPOVERLAPPED;

#define WINAPI
#define INVALID_HANDLE_VALUE ((HANDLE) (INT_PTR) -1)

HANDLE WINAPI CreateFileA(LPCSTR name, DWORD access, DWORD share, LPSECURITY_ATTRIBUTES security,
        DWORD creation, DWORD attributes, HANDLE templ);
BOOL WINAPI DeviceIoControl(HANDLE device, DWORD code, LPVOID in, DWORD inlen, LPVOID out,
        DWORD outlen, LPDWORD returned, LPOVERLAPPED overlapped);
BOOL WINAPI CloseHandle(HANDLE handle);
BOOL WINAPI DeleteFileA(LPCSTR name);
DWORD WINAPI GetLastError(void);

#endif
